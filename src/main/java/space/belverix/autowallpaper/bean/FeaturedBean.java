/*
 * Gson target for the featured-wallpaper response: a data list of entries, each with url, provider
 * and index strings, left null when the JSON lacks them.
 */
package space.belverix.autowallpaper.bean;

import java.util.List;

public class FeaturedBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String url;
        private String provider;
        private String index;

        public String getUrl() {
            return url;
        }

        public String getProvider() {
            return provider;
        }

        public String getIndex() {
            return index;
        }
    }
}
