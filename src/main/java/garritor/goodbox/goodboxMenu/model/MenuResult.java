package garritor.goodbox.goodboxMenu.model;

import java.util.ArrayList;

/**
 * The answer of the menu calls (menu, a category's next page, search, order validation):
 * {"result": {"status", "error", "categories", "eor", "items", "customizations", "businessData",
 * "currentTime"}}. Read with GsonFactory.createGson(), which knows the item and enum adapters.
 */
public class MenuResult {

    Result result;

    public MenuResult(Result result) {
        this.result = result;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {
        String status;
        String error;
        ArrayList<CategoryEntity> categories;
        /**
         * Names of the categories whose last items have been sent.
         */
        ArrayList<String> eor = new ArrayList<>();
        MenuItem[] items;
        Customization[] customizations;
        BusinessDataEntity businessData;
        long currentTime;

        public String getStatus() {
            return status;
        }

        public String getError() {
            return error;
        }

        public ArrayList<CategoryEntity> getCategories() {
            return categories;
        }

        public ArrayList<String> getEor() {
            return eor;
        }

        public MenuItem[] getItems() {
            return items;
        }

        public Customization[] getCustomizations() {
            return customizations;
        }

        public BusinessDataEntity getBusinessData() {
            return businessData;
        }

        /**
         * The server's clock when it answered, in milliseconds.
         */
        public long getCurrentTime() {
            return currentTime;
        }
    }

    public static class CategoryEntity {
        String name;
        MenuCategory.DisplayType displayType;

        public CategoryEntity(String name, MenuCategory.DisplayType displayType) {
            this.name = name;
            this.displayType = displayType;
        }

        public String getName() {
            return name;
        }

        public MenuCategory.DisplayType getDisplayType() {
            return displayType;
        }
    }
}
