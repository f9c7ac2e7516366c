/*
 * Holds one search result: a name, an address that SearchResultAdapter displays, and a place id.
 * All three are set in the constructor and read through getters.
 */
package garritor.goodbox.locationchooser.view.searchResultList;

public class SearchResultItem {
   CharSequence name , address;
   String placeId;

    public SearchResultItem(CharSequence name, CharSequence address, String placeId){
        this.name = name;
        this.address = address;
        this.placeId = placeId;
    }

    public CharSequence getName(){
        return name;
    }

    public String getPlaceId(){
        return placeId;
    }

    public CharSequence getAddress(){
        return address;
    }
}
