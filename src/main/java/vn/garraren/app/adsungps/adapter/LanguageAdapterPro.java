/*
 * Plain view-holder version of the language list, with no data binding. Rows are inflated with the
 * adapter's context. Binding a row sets its name and marks the current language by comparing
 * codes. A tap anywhere on the row goes to the listener with the row's current position.
 */
package vn.garraren.app.adsungps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.language.LanguageUtils;
import vn.garraren.app.adsungps.model.Language;

/**
 * Row of language chips for the language sheet; the current language is shown selected. A tap
 * goes to the listener, which decides what to do (the sheet wraps it with itself as source).
 */
public class LanguageAdapterPro extends RecyclerView.Adapter<LanguageAdapterPro.ViewHolder> {
    private final Context context;
    private final List<Language> list;
    private final LanguageItemClick languageItemClick;

    public LanguageAdapterPro(Context context, List<Language> list, LanguageItemClick languageItemClick) {
        this.context = context;
        this.list = list;
        this.languageItemClick = languageItemClick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the context from the constructor, not the parent's, for inflating.
        View view = LayoutInflater.from(context).inflate(R.layout.item_language_pro, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Language language = list.get(position);
        holder.tvLanguageName.setText(language.getName());
        // The selected state marks the current language; each language and the current one must
        // have a non-null code.
        holder.itemView.setSelected(language.getCode().equals(LanguageUtils.getCurrentLanguage().getCode()));
        holder.itemView.setOnClickListener(v -> {
            // The position is read when tapped, so a moved row reports its current index, and
            // NO_POSITION (a row being removed) is ignored.
            int pos = holder.getAdapterPosition();
            if (languageItemClick != null && pos != RecyclerView.NO_POSITION) {
                languageItemClick.onClick(null, v, list.get(pos), pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows.
        return list == null ? 0 : list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvLanguageName;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Looked up once per holder and reused each time the holder is bound again.
            tvLanguageName = itemView.findViewById(R.id.tvLanguageName);
        }
    }
}
