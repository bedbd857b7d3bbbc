package space.belverix.autowallpaper.bean;

import java.util.List;

/**
 * Gson target for the random and history Bing responses, {"data": [{url, date, description,
 * index}...]}; fields are filled by name and stay null when the JSON lacks them.
 */
public class BingBean {

    /**
     * Null when the response has no "data", so callers must check before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One picture. The setters let the random screen rebuild beans from its cached strings.
     */
    public static class DataBean {

        private String url;
        private String date;
        private String description;
        /**
         * Parsed but not shown by BingAdapter, which binds only url, date and description.
         */
        private String index;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getIndex() {
            return index;
        }

        public void setIndex(String index) {
            this.index = index;
        }
    }
}
