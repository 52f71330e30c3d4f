/*
 * Base view holder for rows of a language list; setUp receives the row position, the whole list
 * and a context, and does nothing unless a subclass overrides it.
 */
package com.app.wooplr.adapters.vernacular;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.wooplr.models.headers.Language;

import java.util.List;

public class LanguageBaseVH extends RecyclerView.ViewHolder {

    public LanguageBaseVH(View itemView) {
        super(itemView);
    }

    public void setUp(int position, List<Language> languages, Context context) {


    }

}
