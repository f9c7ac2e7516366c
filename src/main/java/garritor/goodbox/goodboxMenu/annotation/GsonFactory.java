package garritor.goodbox.goodboxMenu.annotation;

import com.google.a.d.a_2;
import com.google.a.d.c_2;
import com.google.a.g;
import com.google.a.w;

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
     * Keeps one unrecognised enum name from aborting the whole read; the fallback is chosen per
     * enum below.
     */
    private static class SafeEnumParser {

        // Null stays null; an unknown name falls back to the default value
        public static <T extends Enum<T>> T parseEnum(final Class<T> enumClass, final String value, final T defaultValue) {

            if (value == null)
                return null;

            try {
                return Enum.valueOf(enumClass, value);
            } catch (final IllegalArgumentException ex) {
                return defaultValue;
            }
        }
    }

    /**
     * Each call builds a new instance. Every enum here is written with name() and read back by
     * that same name. Renaming a constant therefore changes what is written and which stored
     * values still read.
     */
    public static com.google.a.f createGson() {

        // List wrapper types get their own adapters; AnnotatedAdapterFactory resolves any type
        // marked with AdapterFor to the class the annotation names.
        final g gsonBuilder = new g()

                .a(new AnnotatedAdapterFactory())

                .a(MenuItemProps.UnavailableForOrderTypeList.class, new UnavailableOrderTypeAdapter())

                .a(AvailabilityTimeList.class, new AvailabilityTimeListAdapter())

                .a(MenuItemProps.DisplayTagList.class, new DisplayTagListAdapter())

                .a(MenuCategory.DisplayType.class, new w<MenuCategory.DisplayType>() {
                    @Override
                    public MenuCategory.DisplayType read(final a_2 reader) throws IOException {
                        return readValue(reader);
                    }

                    @Override
                    public void write(final c_2 writer, final MenuCategory.DisplayType value) throws IOException {
                        writeValue(writer, value);
                    }

                    // Writes the constant's name, the exact string readValue maps back; a null
                    // value takes the separate out.f() branch.
                    public void writeValue(final c_2 out, final MenuCategory.DisplayType value) throws IOException {
                        if (value != null)
                            out.b(value.name());
                        else
                            out.f();

                    }

                    public MenuCategory.DisplayType readValue(final a_2 in) throws IOException {
                        // An unrecognised display type becomes itemList rather than failing; a
                        // null read stays null despite that default.
                        return SafeEnumParser.parseEnum(MenuCategory.DisplayType.class, in.h(), MenuCategory.DisplayType.itemList);
                    }
                })

                .a(MenuItemProps.CardType.class, new w<MenuItemProps.CardType>() {
                    @Override
                    public MenuItemProps.CardType read(final a_2 reader) throws IOException {
                        return readValue(reader);
                    }

                    @Override
                    public void write(final c_2 writer, final MenuItemProps.CardType value) throws IOException {
                        writeValue(writer, value);
                    }

                    public void writeValue(final c_2 out, final MenuItemProps.CardType value) throws IOException {
                        if (value != null)
                            out.b(value.name());
                        else
                            out.f();

                    }

                    public MenuItemProps.CardType readValue(final a_2 in) throws IOException {
                        // Unrecognised card types fall back to regular, so new server values still
                        // read.
                        return SafeEnumParser.parseEnum(MenuItemProps.CardType.class, in.h(), MenuItemProps.CardType.regular);
                    }
                })

                .a(MenuItemProps.VegetarianMark.class, new w<MenuItemProps.VegetarianMark>() {
                    @Override
                    public MenuItemProps.VegetarianMark read(final a_2 reader) throws IOException {
                        return readValue(reader);
                    }

                    @Override
                    public void write(final c_2 writer, final MenuItemProps.VegetarianMark value) throws IOException {
                        writeValue(writer, value);
                    }

                    public void writeValue(final c_2 out, final MenuItemProps.VegetarianMark value) throws IOException {
                        if (value != null)
                            out.b(value.name());
                        else
                            out.f();

                    }

                    public MenuItemProps.VegetarianMark readValue(final a_2 in) throws IOException {
                        // No fallback: an unrecognised mark reads as null, the same as a null
                        // input, so consumers must accept null.
                        return SafeEnumParser.parseEnum(MenuItemProps.VegetarianMark.class, in.h(), null);
                    }
                })


                .a(CustomizationOption.Type.class, new w<CustomizationOption.Type>() {
                    @Override
                    public CustomizationOption.Type read(final a_2 reader) throws IOException {
                        return readValue(reader);
                    }

                    @Override
                    public void write(final c_2 writer, final CustomizationOption.Type value) throws IOException {
                        writeValue(writer, value);
                    }

                    public void writeValue(final c_2 out, final CustomizationOption.Type value) throws IOException {
                        if (value != null)
                            out.b(value.name());
                        else
                            out.f();

                    }

                    public CustomizationOption.Type readValue(final a_2 in) throws IOException {
                        // Unrecognised option types fall back to multiple.
                        return SafeEnumParser.parseEnum(CustomizationOption.Type.class, in.h(), CustomizationOption.Type.multiple);
                    }
                })

                .a(MenuOrderProps.OrderType.class, new w<MenuOrderProps.OrderType>() {
                    @Override
                    public MenuOrderProps.OrderType read(final a_2 reader) throws IOException {
                        return readValue(reader);
                    }

                    @Override
                    public void write(final c_2 writer, final MenuOrderProps.OrderType value) throws IOException {
                        writeValue(writer, value);
                    }

                    public void writeValue(final c_2 out, final MenuOrderProps.OrderType value) throws IOException {
                        if (value != null)
                            out.b(value.name());
                        else
                            out.f();

                    }

                    public MenuOrderProps.OrderType readValue(final a_2 in) throws IOException {
                        // This is MenuOrderProps.OrderType, and unknown names read as null.
                        // MenuItemProps.OrderType in UnavailableOrderTypeAdapter drops unknown
                        // names instead.
                        return SafeEnumParser.parseEnum(MenuOrderProps.OrderType.class, in.h(), null);
                    }
                })

                .a(TaxList.class, new TaxListAdapter());

        return gsonBuilder.a();
    }

}
