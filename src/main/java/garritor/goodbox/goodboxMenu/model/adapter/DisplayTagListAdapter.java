/*
 * Converts a list of display tag strings to and from a JSON array of strings, both for Gson
 * streaming and for a SQLDelight text column. The stream path builds and reads the array token by
 * token. The column path passes whole string arrays through a default Gson. A null list becomes
 * JSON null or SQL NULL.
 */
package garritor.goodbox.goodboxMenu.model.adapter;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.squareup.sqldelight.ColumnAdapter;

import java.io.IOException;
import java.util.ArrayList;

import garritor.goodbox.goodboxMenu.model.MenuItemProps;

public class DisplayTagListAdapter extends TypeAdapter<MenuItemProps.DisplayTagList> implements ColumnAdapter<MenuItemProps.DisplayTagList> {


    @Override
    public void write(JsonWriter out, MenuItemProps.DisplayTagList displayTagList) throws IOException {
        // A null list writes a JSON null; null tags are left out, so the array holds only strings.
        if (displayTagList != null && displayTagList.getDisplayTags() != null) {
            out.beginArray();
            for (String displayTag : displayTagList.getDisplayTags()) {
                if(displayTag != null)
                out.value(displayTag.toString());
            }
            out.endArray();
        } else {
            out.nullValue();
        }
    }

    @Override
    public MenuItemProps.DisplayTagList read(JsonReader in) throws IOException {
        // Consuming the null token keeps the reader positioned for the fields that follow.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        ArrayList<String> displayTags = new ArrayList<>();

        in.beginArray();
        while (in.hasNext()) {
            try {
                // nextString accepts both string and number tokens, returning numbers as their
                // text.
                displayTags.add(in.nextString());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        in.endArray();

        // Copied to an array because the wrapper's constructor takes a String array.
        String[] array = new String[displayTags.size()];
        displayTags.toArray(array);
        return new MenuItemProps.DisplayTagList(array);
    }

    @Override
    public MenuItemProps.DisplayTagList map(Cursor cursor, int i) {
        MenuItemProps.DisplayTagList displayTagList = null;
        // A SQL NULL, or text that fails to parse as a string array, gives null.
        String my_json = cursor.getString(i);
        if(my_json != null) {
            String[] array = null;
            try {
                Gson gson = new Gson();
                array = gson.fromJson(my_json, String[].class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (array != null) {
                displayTagList = new MenuItemProps.DisplayTagList(array);
            }
        }
        return displayTagList;
    }

    @Override
    public void marshal(ContentValues contentValues, String s, MenuItemProps.DisplayTagList displayTagList) {
        if (displayTagList == null) {
            contentValues.putNull(s);
        }
        else {
            // Stored as a bare JSON array of tags; unlike write, null entries are written as JSON
            // null rather than skipped.
            contentValues.put(s, new Gson().toJson(displayTagList.getDisplayTags()));
        }
    }
}
