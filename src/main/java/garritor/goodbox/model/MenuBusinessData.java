package garritor.goodbox.model;

import garritor.goodbox.goodboxMenu.model.BusinessDataEntity;
import garritor.goodbox.utility.GsonSerializable;

/**
 * The native-menu settings stored in a business's menuData JSON: {"businessData": {...}}, read
 * with GsonFactory.createGson().
 */
public class MenuBusinessData implements GsonSerializable {

    public BusinessDataEntity businessData;

    public MenuBusinessData(BusinessDataEntity businessData) {
        this.businessData = businessData;
    }
}
