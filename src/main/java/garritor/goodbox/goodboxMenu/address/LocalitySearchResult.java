/*
 * Holds one locality suggestion: its place id, name and geometry, plus a tag saying whether it
 * came from the service-area list or the Places API.
 */
package garritor.goodbox.goodboxMenu.address;

import garritor.goodbox.goodboxMenu.model.GeometryEntity;

public class LocalitySearchResult {
    public enum ResultSource {
        SERVICE_AREAS,
        PLACES_API
    }


    public String placeId;
    public String name;
    public GeometryEntity geometry;
    public ResultSource source;

    public LocalitySearchResult(String placeId, String name, GeometryEntity geometry, ResultSource source) {
        this.placeId = placeId;
        this.name = name;
        this.geometry = geometry;
        this.source = source;
    }

    /**
     * Returns only the name, so a list adapter that calls toString shows just that.
     */
    @Override
    public String toString(){
        return name;
    }
}
