/*
 * Converts an UnavailableForOrderTypeList to and from a JSON array of order type names. Entries
 * that are null are dropped on write, and names that are unrecognised are dropped on read.
 */
package garritor.goodbox.goodboxMenu.annotation;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;

import garritor.goodbox.goodboxMenu.model.MenuItemProps;

public class UnavailableOrderTypeAdapter extends TypeAdapter<MenuItemProps.UnavailableForOrderTypeList> {

    @Override
    public MenuItemProps.UnavailableForOrderTypeList read(final JsonReader reader) throws IOException {
        return readList(reader);
    }

    @Override
    public void write(final JsonWriter writer, final MenuItemProps.UnavailableForOrderTypeList value) throws IOException {
        writeList(writer, value);
    }

    public void writeList(final JsonWriter out, final MenuItemProps.UnavailableForOrderTypeList value) throws IOException {
        // A null wrapper or null array writes a JSON null, not an empty list.
        if (value == null || value.getOrderTypes() == null) {
            out.nullValue();
            return;
        }

        out.beginArray();

        for (final MenuItemProps.OrderType orderType : value.getOrderTypes()) {
            // Null slots are skipped, so an array holding a value, a null and another value writes
            // a two-element JSON array.
            if (orderType == null)
                continue;

            // Writes toString while readList uses valueOf, so the two agree only while toString
            // returns the constant name.
            out.value(orderType.toString());
        }

        out.endArray();
    }

    public MenuItemProps.UnavailableForOrderTypeList readList(final JsonReader in) throws IOException {

        final ArrayList<MenuItemProps.OrderType> tempList = new ArrayList<>();

        // A JSON null gives a null wrapper, mirroring what writeList emits for null.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }

        in.beginArray();

        while (in.hasNext()) {
            final String name = in.nextString();
            try {
                tempList.add(MenuItemProps.OrderType.valueOf(name));
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
        }

        in.endArray();

        // Sized to the entries kept; an empty JSON array gives a zero-length array, not null.
        final MenuItemProps.OrderType[] array = new MenuItemProps.OrderType[tempList.size()];

        tempList.toArray(array);

        return new MenuItemProps.UnavailableForOrderTypeList(array);
    }
}
