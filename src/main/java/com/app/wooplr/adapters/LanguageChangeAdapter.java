/*
 * Lists languages in a RecyclerView, one row per entry, each built by LanguageVH with a single
 * shared click listener. The constructor marks the language matching the current selection before
 * any row is bound, so the holders can show it.
 */
package com.app.wooplr.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplr.R;
import com.app.wooplr.adapters.vernacular.LanguageVH;
import com.app.wooplr.models.headers.Language;
import com.app.wooplr.utils.Utils;
import com.app.wooplrwidgets.Utils.WooplrLogger;

import java.util.List;

public class LanguageChangeAdapter extends RecyclerView.Adapter<LanguageVH>  {


    private List<Language> languages;
    private View.OnClickListener clickListener;
    private Context context;



    /**
     * When Utils.isNonNullAndNonEmpty accepts languageSelected, flags the first language whose
     * code matches it ignoring case, then stops. This changes the caller's Language objects
     * directly and never clears a flag that is already set.
     */
    public LanguageChangeAdapter(Context context, List<Language> languages, View.OnClickListener OnClickListener, String languageSelected) {
        this.context = context;
        this.languages = languages;
        this.clickListener = OnClickListener;

        if (Utils.isNonNullAndNonEmpty(languageSelected)) {
            for (Language language : languages) {
                if (languageSelected.equalsIgnoreCase(language.getCode())) {
                    language.setSelected(true);
                    break;
                }
            }
        }
    }

    @Override
    @NonNull
    public LanguageVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new LanguageVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language_change_list, parent, false), clickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull LanguageVH holder, int position) {
        try {
            // The holder gets the whole list and the position and reads its own entry; any
            // exception is logged instead of being thrown.
            holder.setUp(position, languages, context);
        } catch (Exception e) {
            WooplrLogger.d(e);
        }

    }



    @Override
    public int getItemCount() {
        // Reads the size of the list the caller passed in, so changes the caller makes to that
        // list show up here.
        return languages.size();
    }



}
