/*
 * Builds the activities screen for an optional group and tag filter, and carries both through
 * serialization so a deserialized builder shows the same filter.
 */
package im.getsocial.sdk.core.UI.builder;

import android.content.Context;
import android.text.TextUtils;

import im.getsocial.sdk.core.UI.ContentView;
import im.getsocial.sdk.core.UI.ViewBuilder;
import im.getsocial.sdk.core.UI.content.Activities;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivitiesViewBuilder extends ViewBuilder {
    private String group;
    // comma separated, as Activities takes them
    private String tags;

    public static ActivitiesViewBuilder construct() {
        return new ActivitiesViewBuilder();
    }

    public static ActivitiesViewBuilder construct(String group, String[] tags) {
        ActivitiesViewBuilder builder = new ActivitiesViewBuilder();
        builder.group = group;
        // Tags are joined with commas, so {"pvp","news"} becomes "pvp,news".
        builder.tags = TextUtils.join(",", tags);
        return builder;
    }

    @Override
    protected ContentView getContentView(Context context) {
        Activities activities = new Activities(context, group, tags);
        // Without a builder title, the screen's title is left untouched.
        if (getTitle() != null) {
            activities.setTitle(getTitle());
        }
        return activities;
    }

    @Override
    public void onSerialize(JSONObject jsonObject) throws JSONException {
        super.onSerialize(jsonObject);
        // Putting a null value removes the key from the JSON object, and isNull below treats a
        // missing key as null, so a null group or tag list survives the round trip.
        jsonObject.put("group", group);
        jsonObject.put("tags", tags);
    }

    @Override
    public void onDeserialize(JSONObject jsonObject) throws JSONException {
        super.onDeserialize(jsonObject);
        group = jsonObject.isNull("group") ? null : jsonObject.getString("group");
        tags = jsonObject.isNull("tags") ? null : jsonObject.getString("tags");
    }
}
