/*
 * Supplies the rows of a list of CoreEntity objects taken from a ResourceFactory, building or
 * reusing a UserRow per position. A row shows the avatar and an alternating background, then
 * either a selection state (when a selected set has been given) or the entity for follow toggling.
 * The setters only store values; the owner calls notifyDataSetChanged afterwards, as
 * CoreEntityList does.
 */
package im.getsocial.sdk.core.UI.content;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.UI.components.UserRow;
import im.getsocial.sdk.core.resource.ResourceFactory;
import im.getsocial.sdk.core.resources.entities.CoreEntity;

public class CoreEntityAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, so entries the owner adds or removes show up after notifyDataSetChanged.
     */
    private ResourceFactory<CoreEntity> users;
    private ResourceFactory<CoreEntity> selected;
    private ResourceFactory<CoreEntity> disabled;
    /**
     * Only used when no selected set is given; false hides follow toggling by passing a null
     * entity to the row.
     */
    private boolean enableToggleFollow = true;

    public CoreEntityAdapter(Context context, ResourceFactory<CoreEntity> users) {
        super();
        this.context = context;
        this.users = users;
    }

    public void setEnableToggleFollow(boolean enableToggleFollow) {
        this.enableToggleFollow = enableToggleFollow;
    }

    public void setSelected(ResourceFactory<CoreEntity> selected) {
        this.selected = selected;
    }

    public void setDisabled(ResourceFactory<CoreEntity> disabled) {
        this.disabled = disabled;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public CoreEntity getItem(int i) {
        return users.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every position reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public boolean isEmpty() {
        // Reports non-empty even with zero users, so an empty view attached to the list is not
        // shown.
        return false;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        CoreEntity coreEntity = getItem(i);
        // The cast relies on recycled views being rows this method built.
        UserRow userRow = (UserRow) convertView;

        if (userRow == null) {
            userRow = new UserRow(context);
            userRow.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        }
        // Indexes 0, 2, 4... use the "list-item.bg-color-odd" key and 1, 3, 5... the
        // "bg-color-even" key.
        userRow.setBackgroundColor(i % 2 == 0 ? GetSocial.getConfiguration().getColor("list-item.bg-color-odd") : GetSocial.getConfiguration().getColor("list-item.bg-color-even"));
        userRow.setTag(coreEntity.getDisplayName());
        userRow.setAvatar(coreEntity.getAvatar());

        // Selection mode: checked wins over disabled, so an entity in both sets shows checked;
        // every branch sets a state because rows are reused for other entities.
        if (selected != null) {
            if (selected.has(coreEntity)) {
                userRow.setChecked();
            } else if (disabled != null && disabled.has(coreEntity)) {
                userRow.setDisabled();
            } else {
                userRow.setUnChecked();
            }
            userRow.setEntity(null);
        } else if (enableToggleFollow){
            userRow.setEntity(coreEntity);
        }
        else {
            userRow.setEntity(null);
        }

        return userRow;
    }
}
