package garritor.goodbox.model;

import garritor.goodbox.utility.GsonSerializable;

/**
 * A photo of a business, as the business photos API returns it.
 */
public class BusinessPhoto implements GsonSerializable {

    private String url;

    public BusinessPhoto() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
