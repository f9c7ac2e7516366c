/*
 * Builds the Gson instance used for menu JSON. It registers the AdapterFor-driven factory, list
 * adapters for unavailable order types, availability times, display tags and taxes, and one inline
 * adapter per enum type. Each enum adapter writes the constant's name or a JSON null. It reads
 * through nextStringOrNull and SafeEnumParser, so a JSON null yields null, while an unrecognised
 * name yields a fallback chosen for that type instead of throwing.
 */
package garritor.goodbox.goodboxMenu.annotation;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import garritor.goodbox.goodboxMenu.model.AvailabilityTimeList;
import garritor.goodbox.goodboxMenu.model.CustomizationOption;
import garritor.goodbox.goodboxMenu.model.MenuCategory;
import garritor.goodbox.goodboxMenu.model.MenuItemProps;
import garritor.goodbox.goodboxMenu.model.MenuOrderProps;
import garritor.goodbox.goodboxMenu.model.TaxList;
import garritor.goodbox.goodboxMenu.model.adapter.AvailabilityTimeListAdapter;
import garritor.goodbox.goodboxMenu.model.adapter.DisplayTagListAdapter;
import garritor.goodbox.goodboxMenu.model.adapter.TaxListAdapter;

public class GsonFactory {

    /**
     * Wraps Enum.valueOf so that one bad name from the server does not abort parsing of the whole
     * document.
     */
    private static class SafeEnumParser {

        // Null stays null; an unknown name falls back to the default value
        public static <T extends Enum<T>> T parseEnum(final Class<T> enumClass, final String value, final T defaultValue) {

            // Checked first because Enum.valueOf throws NullPointerException for a null name, and
            // only IllegalArgumentException is caught below.
            if (value == null)
                return null;

            try {
                // Matching is exact and case-sensitive on the constant name: "itemList" matches,
                // but "ItemList" falls back to the default.
                return Enum.valueOf(enumClass, value);
            } catch (final IllegalArgumentException ex) {
                return defaultValue;
            }
        }
    }

    /**
     * Consumes a JSON null token and returns null; otherwise it returns the next value as text.
     * JsonReader.nextString also accepts a number token, but it throws IllegalStateException on an
     * object, array or boolean.
     */
    private static String nextStringOrNull(final JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        return in.nextString();
    }

    /**
     * Builds a new Gson on every call; the resulting instance is immutable and can be shared
     * across threads.
     */
    public static Gson createGson() {

        final GsonBuilder gsonBuilder = new GsonBuilder()

                .registerTypeAdapterFactory(new AnnotatedAdapterFactory())

                .registerTypeAdapter(MenuItemProps.UnavailableForOrderTypeList.class, new UnavailableOrderTypeAdapter())

                .registerTypeAdapter(AvailabilityTimeList.class, new AvailabilityTimeListAdapter())

                .registerTypeAdapter(MenuItemProps.DisplayTagList.class, new DisplayTagListAdapter())

                .registerTypeAdapter(MenuCategory.DisplayType.class, new TypeAdapter<MenuCategory.DisplayType>() {
                    @Override
                    public MenuCategory.DisplayType read(final JsonReader reader) throws IOException {
                        return readValue(reader);
                    }

                    @Override
                    public void write(final JsonWriter writer, final MenuCategory.DisplayType value) throws IOException {
                        writeValue(writer, value);
                    }

                    // Writes name(), the same text valueOf expects on read, so values round-trip
                    // through this adapter.
                    public void writeValue(final JsonWriter out, final MenuCategory.DisplayType value) throws IOException {
                        if (value != null)
                            out.value(value.name());
                        else
                            out.nullValue();

                    }

                    public MenuCategory.DisplayType readValue(final JsonReader in) throws IOException {
                        // An unknown display type falls back to itemList, so a category with an
                        // unrecognised layout still parses.
                        return SafeEnumParser.parseEnum(MenuCategory.DisplayType.class, nextStringOrNull(in), MenuCategory.DisplayType.itemList);
                    }
                })

                .registerTypeAdapter(MenuItemProps.CardType.class, new TypeAdapter<MenuItemProps.CardType>() {
                    @Override
                    public MenuItemProps.CardType read(final JsonReader reader) throws IOException {
                        return readValue(reader);
                    }

                    @Override
                    public void write(final JsonWriter writer, final MenuItemProps.CardType value) throws IOException {
                        writeValue(writer, value);
                    }

                    public void writeValue(final JsonWriter out, final MenuItemProps.CardType value) throws IOException {
                        if (value != null)
                            out.value(value.name());
                        else
                            out.nullValue();

                    }

                    public MenuItemProps.CardType readValue(final JsonReader in) throws IOException {
                        // An unknown card type becomes regular.
                        return SafeEnumParser.parseEnum(MenuItemProps.CardType.class, nextStringOrNull(in), MenuItemProps.CardType.regular);
                    }
                })

                .registerTypeAdapter(MenuItemProps.VegetarianMark.class, new TypeAdapter<MenuItemProps.VegetarianMark>() {
                    @Override
                    public MenuItemProps.VegetarianMark read(final JsonReader reader) throws IOException {
                        return readValue(reader);
                    }

                    @Override
                    public void write(final JsonWriter writer, final MenuItemProps.VegetarianMark value) throws IOException {
                        writeValue(writer, value);
                    }

                    public void writeValue(final JsonWriter out, final MenuItemProps.VegetarianMark value) throws IOException {
                        if (value != null)
                            out.value(value.name());
                        else
                            out.nullValue();

                    }

                    public MenuItemProps.VegetarianMark readValue(final JsonReader in) throws IOException {
                        // There is no fallback here: an unknown vegetarian mark reads as null, the
                        // same as a JSON null.
                        return SafeEnumParser.parseEnum(MenuItemProps.VegetarianMark.class, nextStringOrNull(in), null);
                    }
                })


                .registerTypeAdapter(CustomizationOption.Type.class, new TypeAdapter<CustomizationOption.Type>() {
                    @Override
                    public CustomizationOption.Type read(final JsonReader reader) throws IOException {
                        return readValue(reader);
                    }

                    @Override
                    public void write(final JsonWriter writer, final CustomizationOption.Type value) throws IOException {
                        writeValue(writer, value);
                    }

                    public void writeValue(final JsonWriter out, final CustomizationOption.Type value) throws IOException {
                        if (value != null)
                            out.value(value.name());
                        else
                            out.nullValue();

                    }

                    public CustomizationOption.Type readValue(final JsonReader in) throws IOException {
                        // An unknown customization type becomes multiple.
                        return SafeEnumParser.parseEnum(CustomizationOption.Type.class, nextStringOrNull(in), CustomizationOption.Type.multiple);
                    }
                })

                .registerTypeAdapter(MenuOrderProps.OrderType.class, new TypeAdapter<MenuOrderProps.OrderType>() {
                    @Override
                    public MenuOrderProps.OrderType read(final JsonReader reader) throws IOException {
                        return readValue(reader);
                    }

                    @Override
                    public void write(final JsonWriter writer, final MenuOrderProps.OrderType value) throws IOException {
                        writeValue(writer, value);
                    }

                    public void writeValue(final JsonWriter out, final MenuOrderProps.OrderType value) throws IOException {
                        if (value != null)
                            out.value(value.name());
                        else
                            out.nullValue();

                    }

                    public MenuOrderProps.OrderType readValue(final JsonReader in) throws IOException {
                        // An unknown order type reads as null. This covers
                        // MenuOrderProps.OrderType only; the MenuItemProps.OrderType values inside
                        // UnavailableForOrderTypeList go through UnavailableOrderTypeAdapter
                        // instead.
                        return SafeEnumParser.parseEnum(MenuOrderProps.OrderType.class, nextStringOrNull(in), null);
                    }
                })

                .registerTypeAdapter(TaxList.class, new TaxListAdapter());

        return gsonBuilder.create();
    }

}
