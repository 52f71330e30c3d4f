/*
 * Binds one language row from the shared list. A selected Language gets its name in bold, a
 * visible tick and a light grey background, and any other gets plain text, a hidden tick and a
 * white background. The row view then carries that Language as its tag, so the click listener
 * given to the constructor receives a view tagged with it.
 */
package com.app.wooplr.adapters.vernacular;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import com.app.wooplr.R;
import com.app.wooplr.models.headers.Language;
import com.app.wooplrwidgets.Utils.WooplrLogger;
import com.app.wooplrwidgets.WooplrTextView;

import java.util.List;

public class LanguageVH extends LanguageBaseVH{

    private WooplrTextView nameView;
    private View rowView;
    private ImageView tickView;

    public LanguageVH(View itemView,View.OnClickListener clickListener) {
        super(itemView);
        rowView = itemView;
        tickView = (ImageView) itemView.findViewById(R.id.ivTick);
        nameView = (WooplrTextView) itemView.findViewById(R.id.tvName);
        // The listener is attached to the whole row, which is the same view that setUp tags and
        // colours.
        itemView.setOnClickListener(clickListener);
    }

    @Override
    public void setUp(int position, List<Language> languages, Context context) {
        try{

            if (languages.get(position).isSelected()) {
                // The name is parsed as HTML inside a bold tag, so any markup in the name is
                // rendered too.
                nameView.setText(Html.fromHtml("<b>"+languages.get(position).getEnglishAndTranslatedName()+"</b>"));
                tickView.setVisibility(View.VISIBLE);
                rowView.setBackgroundColor(context.getResources().getColor(R.color.grey_light_11));
            } else {
                nameView.setText(Html.fromHtml(languages.get(position).getEnglishAndTranslatedName()));
                tickView.setVisibility(View.GONE);
                rowView.setBackgroundColor(context.getResources().getColor(R.color.pure_white));
            }
            rowView.setTag(languages.get(position));
        }catch (Exception e){
            // Failures such as a position outside the list are only logged, leaving the row with
            // its earlier content.
            WooplrLogger.d(e);
        }
    }
}
