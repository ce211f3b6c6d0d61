/*
 * Builds each row by inflating item_language and wrapping it in its binding. The holder carries an
 * observable name that the layout reads through the binding's holder variable. Binding a row sets
 * that name, attaches the holder and runs the binding at once. It then checks the radio by
 * comparing the row's language code with the current one. The frame and the radio share one
 * listener, which looks up the row's position only when tapped.
 */
package vn.garraren.app.adsungps.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.databinding.ItemLanguageBinding;
import vn.garraren.app.adsungps.databinding.ItemLanguageBindingImpl;
import vn.garraren.app.adsungps.language.LanguageUtils;
import vn.garraren.app.adsungps.model.Language;

/**
 * Radio list of languages bound through item_language: each row's text is its holder's name and
 * the current language is checked. A tap goes to the listener.
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageHolder> {
    /**
     * Read directly, not copied, so changes to this list need a notify call to show.
     */
    private final List<Language> list;
    private final LanguageItemClick languageItemClick;

    public LanguageAdapter(List<Language> list, LanguageItemClick languageItemClick) {
        this.list = list;
        this.languageItemClick = languageItemClick;
    }

    @NonNull
    @Override
    public LanguageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language, parent, false);
        // Bound directly, as the generated mapper would, through the tags of item_language.
        return new LanguageHolder(new ItemLanguageBindingImpl(null, view));
    }

    @Override
    public void onBindViewHolder(@NonNull LanguageHolder holder, int position) {
        Language language = list.get(position);
        // Set before the holder is attached and bindings are run, so the row already carries this
        // language's name when it is drawn.
        holder.name.set(language.getName());
        holder.binding.setHolder(holder);
        // Applies the binding now instead of on the next frame, so a recycled row never briefly
        // shows the previous language.
        holder.binding.executePendingBindings();
        // Compared by code, so each language and the current one must have a non-null code.
        holder.binding.radioItemLanguage.setChecked(language.getCode().equals(LanguageUtils.getCurrentLanguage().getCode()));
        View.OnClickListener click = v -> {
            // The position is read at tap time, so a row that moved since binding reports its
            // current index. A row being removed reports NO_POSITION and is ignored.
            int pos = holder.getAdapterPosition();
            if (languageItemClick != null && pos != RecyclerView.NO_POSITION) {
                languageItemClick.onClick(null, v, list.get(pos), pos);
            }
        };
        holder.binding.frameItemLanguage.setOnClickListener(click);
        // The radio gets the same listener, because a clickable radio would otherwise take the tap
        // itself and the frame's listener would not run.
        holder.binding.radioItemLanguage.setOnClickListener(click);
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows instead of throwing.
        return list == null ? 0 : list.size();
    }

    public static class LanguageHolder extends RecyclerView.ViewHolder {
        /**
         * Each holder has its own field; onBindViewHolder fills it before the binding reads it.
         */
        public final ObservableField<String> name = new ObservableField<>();
        final ItemLanguageBinding binding;

        LanguageHolder(ItemLanguageBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
