/*
 * Lists languages to pick from in a RecyclerView, with one header row at position 0 followed by
 * one row per language. The constructor marks the first language whose code matches the given
 * code, ignoring case, as selected. View type 1 is the header and type 2 a language row that
 * carries the click listener. Binding a language row passes the holder its index with the header
 * offset removed, together with the whole list.
 */
package com.app.wooplr.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplr.R;
import com.app.wooplr.adapters.vernacular.LanguageBaseVH;
import com.app.wooplr.adapters.vernacular.LanguageVH;
import com.app.wooplr.adapters.vernacular.ShareLangHeaderVH;
import com.app.wooplr.models.headers.Language;
import com.app.wooplr.utils.Utils;
import com.app.wooplrwidgets.Utils.WooplrLogger;

import java.util.List;

public class ShareLanguageSelectAdapter extends RecyclerView.Adapter<LanguageBaseVH> {
    private View.OnClickListener clickListener;
    private List<Language> languages;
    private Context context;

    public ShareLanguageSelectAdapter(Context context, List<Language> languages,
               View.OnClickListener clickListener, String shareLanguageCode) {
        this.context = context;
        this.languages = languages;
        this.clickListener = clickListener;

        // If Utils.isNonNullAndNonEmpty rejects the code, no flag is touched; otherwise only the
        // first match is set, and flags already set on other languages are not cleared.
        if (Utils.isNonNullAndNonEmpty(shareLanguageCode))
            for (Language language : languages) {
                if (shareLanguageCode.equalsIgnoreCase(language.getCode())) {
                    language.setSelected(true);
                    break;
                }
            }
    }

    @NonNull
    @Override
    public LanguageBaseVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new ShareLangHeaderVH(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.header_share_language_select_title, parent, false));
        } else {
            return new LanguageVH(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_language_change_list, parent, false), clickListener);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull LanguageBaseVH holder, int position) {
        try {
            switch (getItemViewType(position)) {
                case 1: break;
                // For example, position 3 binds the language at index 2; the header needs no data.
                case 2: holder.setUp(position - getHeaderCount(), languages, context); break;
            }
        } catch (Exception e) {
            // A failed bind is only logged, so the row keeps whatever it showed before.
            WooplrLogger.d(e);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderCount())
            return 1;
        else
            return 2;
    }

    @Override
    public int getItemCount() {
        // For example, 5 languages give 6 items, counting the header.
        return languages.size() + getHeaderCount();
    }

    public int getHeaderCount() { return 1; }
}
