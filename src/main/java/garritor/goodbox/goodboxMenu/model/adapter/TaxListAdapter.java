/*
 * Converts a TaxList to and from JSON in two ways. It is a Gson TypeAdapter that streams the list
 * as a JSON array of tax objects (write/read), and a sqldelight ColumnAdapter that stores the same
 * array as a string in a database column (marshal/map). The streaming side reads each tax field by
 * field. The column side hands the whole array to Gson as Tax[]. Null values map to JSON null or a
 * null column, and read back as a null TaxList.
 */
package garritor.goodbox.goodboxMenu.model.adapter;

import android.content.ContentValues;
import android.database.Cursor;

import com.squareup.sqldelight.ColumnAdapter;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import garritor.goodbox.goodboxMenu.model.Tax;
import garritor.goodbox.goodboxMenu.model.TaxList;

public class TaxListAdapter extends TypeAdapter<TaxList> implements ColumnAdapter<TaxList> {


    /**
     * Shared Gson instance used for per-tax writing and for column parsing.
     */
    Gson gson = new Gson();



    public TaxListAdapter(){}

    @Override
    public void write(JsonWriter out, TaxList value) throws IOException {
        // A null list, or one with null taxes, writes a JSON null to the stream.
        if(value == null || value.getTaxes() == null){
            out.nullValue();
            return;
        }

        out.beginArray();
        for (Tax tax : value.getTaxes()){
            // Each Tax is first rendered by Gson, then inserted as raw JSON, so the element format
            // follows the Tax fields.
            out.jsonValue(gson.toJson(tax, Tax.class));

        }
        out.endArray();
    }

    @Override
    public TaxList read(JsonReader in) throws IOException {
        // A JSON null reads back as a null TaxList, matching what write emits for a missing list.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        ArrayList<Tax> m_values = new ArrayList<Tax>();
        in.beginArray();
        while (in.hasNext()) {
            in.beginObject();
            Tax temp_taxes = null;
            // Keys that are absent stay at these defaults: null label and type, and value 0.
            String taxLabel = null , taxType= null;
            double taxValue = 0;
            while (in.hasNext()) {
                // For example, {"label":"A","value":5,"extra":true} gives Tax("A", null, 5.0),
                // with extra skipped.
                switch (in.nextName()) {
                    case "label":

                        taxLabel = in.nextString();
                        break;
                    case "type":
                        taxType  = in.nextString();
                        break;
                    case "value":
                        taxValue = in.nextDouble();
                        break;
                    default:
                        // Unknown keys must be consumed, or the reader would be out of step for
                        // the next name.
                        in.skipValue();
                        break;
                }

            }
            temp_taxes = new Tax(taxLabel,taxType,taxValue);
            m_values.add(temp_taxes);
            in.endObject();
        }
        in.endArray();
        return new TaxList(m_values);
    }

    @Override
    public TaxList map(Cursor cursor, int columnIndex) {
        String tModifiersTaxesJSON = cursor.getString(columnIndex);
        TaxList TaxList = null;
        if(tModifiersTaxesJSON != null){
            Tax [] tResult = null;
            try {
                // Malformed JSON is caught and logged, and leaves tResult null, so map returns
                // null instead of throwing.
                tResult = gson.fromJson(tModifiersTaxesJSON, Tax[].class);
            }catch (Exception e){
                e.printStackTrace();
            }
            if(tResult != null){
                TaxList = new TaxList(new ArrayList<Tax>(Arrays.asList(tResult)));
            }
        }
        // Null when the column is null, unparsable, or holds the JSON literal null.
        return TaxList;
    }

    @Override
    public void marshal(ContentValues cv, String key, TaxList data) {
        if(data == null){
            cv.putNull(key);
        }else {
            // Only the inner tax list is stored, which is the Tax[] shape that map expects. A
            // TaxList whose taxes are null is stored as the text null and maps back to a null
            // TaxList.
            String json = new Gson().toJson(data.getTaxes());
            cv.put(key, json);
        }
    }
}
