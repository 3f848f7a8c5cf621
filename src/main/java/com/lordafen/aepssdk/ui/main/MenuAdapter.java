/*
 * Binds a list of MainMenu entries to RecyclerView rows, each showing an icon and a label, and
 * forwards row taps to a MenuItemListener. The caller supplies the list, context and listener; the
 * adapter keeps the list reference rather than a copy, so getItemCount follows the list's current
 * size. Each view holder finds its icon and label views once, when its row is inflated, and
 * onBindViewHolder only fills them.
 */
package com.lordafen.aepssdk.ui.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordafen.aepssdk.R;
import com.lordafen.aepssdk.data.MainMenu;

import java.util.List;

public final class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {
    public final Context context;
    public final List<MainMenu> menus;
    public final MenuItemListener listener;

    @Override
    public MenuAdapter.MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_layout, parent, false);
        return new MenuAdapter.MenuViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.menus.size();
    }

    @Override
    public void onBindViewHolder(MenuAdapter.MenuViewHolder holder, int position) {
        MainMenu item = this.menus.get(position);
        // getIdentifier looks the drawable up by name in the app package on every bind and returns
        // 0 when no drawable has that name.
        holder.getIcon().setImageResource(this.context.getResources().getIdentifier(item.getDrawable(), "drawable", this.context.getPackageName()));
        holder.getNameText().setText(item.getName());
        // The listener is set anew on each bind, so a recycled row reports the item it currently
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The label of the item captured at bind time is what the listener receives.
                MenuAdapter.access$getListener$p(MenuAdapter.this).onMenuItemClick(item.getName());
            }
        });
    }

    /**
     * Static accessor that returns the adapter's listener field, used by the click handler above.
     */
    public static final MenuItemListener access$getListener$p(MenuAdapter adapter) {
        return adapter.listener;
    }

    public MenuAdapter(Context context, List<MainMenu> menus, MenuItemListener listener) {
        this.context = context;
        this.menus = menus;
        this.listener = listener;
    }

    public static final class MenuViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView nameText;

        public final ImageView getIcon() {
            return this.icon;
        }

        public final TextView getNameText() {
            return this.nameText;
        }

        public MenuViewHolder(View view) {
            super(view);
            this.icon = (ImageView) view.findViewById(R.id.menuImage);
            this.nameText = (TextView) view.findViewById(R.id.menuName);
        }
    }

    /**
     * Implemented by the screen hosting the menu; receives the tapped entry's label.
     */
    public interface MenuItemListener {
        void onMenuItemClick(String menuName);
    }
}
