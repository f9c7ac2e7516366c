/*
 * Converts an availability-time list both to and from a JSON text column for SQLDelight and to and
 * from a JSON array inside Gson serialization. The column path passes the whole array through Gson
 * reflection. The stream path writes each element with the shared Gson instance and reads only the
 * start and end fields by hand. A null list maps to SQL NULL or JSON null in each direction.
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
import java.util.Arrays;

import garritor.goodbox.goodboxMenu.model.AvailabilityTime;
import garritor.goodbox.goodboxMenu.model.AvailabilityTimeList;

public class AvailabilityTimeListAdapter extends TypeAdapter<AvailabilityTimeList> implements ColumnAdapter<AvailabilityTimeList> {
    /**
     * Reused by write for every element; map creates its own instance instead.
     */
    Gson gson = new Gson();

    @Override
    public AvailabilityTimeList map(Cursor cursor, int i) {
        AvailabilityTimeList availabilityTimeList = null;
        // A SQL NULL yields null; malformed JSON is logged and also yields null rather than
        // throwing.
        String my_json = cursor.getString(i);
        if (my_json != null) {
            AvailabilityTime[] array = null;
            try {
                Gson gson = new Gson();
                array = gson.fromJson(my_json, AvailabilityTime[].class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (array != null) {
                availabilityTimeList = new AvailabilityTimeList(new ArrayList<>(Arrays.asList(array)));
            }
        }

        return availabilityTimeList;
    }

    @Override
    public void marshal(ContentValues contentValues, String s, AvailabilityTimeList availabilityTimeList) {
        if (availabilityTimeList == null) {
            contentValues.putNull(s);
        } else {
            // Only the inner list is stored, as a bare JSON array, which map reads back as an
            // AvailabilityTime array.
            contentValues.put(s, new Gson().toJson(availabilityTimeList.getAvailabilityTimes()));
        }
    }

    @Override
    public void write(JsonWriter jsonWriter, AvailabilityTimeList availabilityTimeList) throws IOException {
        // A JSON null is written when the list or its contents are null.
        if (availabilityTimeList != null && availabilityTimeList.getAvailabilityTimes() != null) {
            jsonWriter.beginArray();
            for (AvailabilityTime availabilityTime : availabilityTimeList.getAvailabilityTimes()) {
                // jsonValue inserts the already serialized object text as it is, so each element
                // uses Gson's default field mapping.
                jsonWriter.jsonValue(gson.toJson(availabilityTime, AvailabilityTime.class));
            }

            jsonWriter.endArray();
        } else {
            jsonWriter.nullValue();
        }
    }

    @Override
    public AvailabilityTimeList read(JsonReader jsonReader) throws IOException {
        // Consuming the null token keeps the reader positioned for whatever the caller reads next.
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
            return null;
        }
        ArrayList<AvailabilityTime> availabilityTimes = new ArrayList<>();
        jsonReader.beginArray();
        // Iterate over items
        while (jsonReader.hasNext()) {
            jsonReader.beginObject();
            // A missing key leaves start or end null, and a repeated key overwrites the earlier
            // value; nextString also returns numeric values as text.
            String start = null, end = null;

            // Iterate over values
            while (jsonReader.hasNext()) {
                switch (jsonReader.nextName()) {
                    case "start":
                        // Read start
                        start = jsonReader.nextString();
                        break;

                    case "end":
                        // Read end
                        end = jsonReader.nextString();
                        break;

                    default:
                        // Read over values we do not recognize
                        jsonReader.skipValue();
                        break;
                }
            }

            AvailabilityTime availabilityTime = new AvailabilityTime(start,end);
            availabilityTimes.add(availabilityTime);

            // endObject is valid only after the inner loop has consumed every name and value of
            // the object.
            jsonReader.endObject();
        }
        jsonReader.endArray();

        return new AvailabilityTimeList(availabilityTimes);
    }

}
