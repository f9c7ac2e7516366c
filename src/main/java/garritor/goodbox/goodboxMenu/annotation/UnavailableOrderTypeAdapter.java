package garritor.goodbox.goodboxMenu.annotation;

import com.google.a.d.a_2;
import com.google.a.d.c_2;
import com.google.a.w;

import java.io.IOException;
import java.util.ArrayList;

import garritor.goodbox.goodboxMenu.model.MenuItemProps;

/**
 * Unknown order type names are logged and skipped on read, so the result can hold fewer entries
 * than the input list.
 */
public class UnavailableOrderTypeAdapter extends w<MenuItemProps.UnavailableForOrderTypeList> {

    @Override
    public MenuItemProps.UnavailableForOrderTypeList read(final a_2 reader) throws IOException {
        return readList(reader);
    }

    @Override
    public void write(final c_2 writer, final MenuItemProps.UnavailableForOrderTypeList value) throws IOException {
        writeList(writer, value);
    }

    public void writeList(final c_2 out, final MenuItemProps.UnavailableForOrderTypeList value) throws IOException {
        // A null wrapper or null array writes nothing at all, not even an empty list.
        if (value == null || value.getOrderTypes() == null)
            return;

        out.b();

        for (final MenuItemProps.OrderType orderType : value.getOrderTypes()) {
            if (orderType == null)
                continue;

            // Round-trips only while toString() returns the constant name that valueOf expects on
            // read.
            out.b(orderType.toString());
        }

        out.c();
    }

    public MenuItemProps.UnavailableForOrderTypeList readList(final a_2 in) throws IOException {

        final ArrayList<MenuItemProps.OrderType> tempList = new ArrayList<>();

        in.a();

        while (in.e()) {
            final String name = in.h();
            try {
                tempList.add(MenuItemProps.OrderType.valueOf(name));
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
        }

        in.b();

        final MenuItemProps.OrderType[] array = new MenuItemProps.OrderType[tempList.size()];

        tempList.toArray(array);

        return new MenuItemProps.UnavailableForOrderTypeList(array);
    }
}
