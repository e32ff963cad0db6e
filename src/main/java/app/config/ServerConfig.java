/*
 * Builds a fixed, process-wide list of five regional server entries when the class loads. Each
 * entry groups the endpoints one region needs: an HTTPS base URL on port 8093, two more HTTPS URLs
 * on ports 8082 and 8084, an MQTT tcp URL on port 1883, and a string resource id for the region's
 * display name. Callers pick an entry by index or by iterating the list, which is public and
 * mutable.
 */
package app.config;

import com.lanlerio.sekyo.R;

import java.util.ArrayList;
import java.util.List;

public class ServerConfig {

    /**
     * The capacity of 5 matches the five entries added in the static block, and the order of the
     * adds is the index order callers see.
     */
    public static final List<Server> servers = new ArrayList<>(5);

    static {
        servers.add(new Server("https://europe.server.example:8093",
                "https://europe.server.example:8082",
                "https://europe.server.example:8084",
                "tcp://203.0.113.1:1883", R.string.server_europeafrika));
        servers.add(new Server("https://asia.server.example:8093",
                "https://asia.server.example:8082",
                "https://asia.server.example:8084",
                "tcp://203.0.113.2:1883", R.string.server_asiaoceania));

        servers.add(new Server("https://northam.server.example:8093",
                "https://northam.server.example:8082",
                "https://northam.server.example:8084",
                "tcp://203.0.113.3:1883", R.string.server_northamerica));
        servers.add(new Server("https://southam.server.example:8093",
                "https://southam.server.example:8082",
                "https://southam.server.example:8084",
                "tcp://203.0.113.4:1883", R.string.server_southamerica));
        servers.add(new Server("https://hk.server.example:8093",
                "https://hk.server.example:8082",
                "https://hk.server.example:8084",
                "tcp://203.0.113.5:1883", R.string.server_hongkang));
    }

    public static class Server {
        public String baseUrl;
        public String bindUrl;
        public String collectionUrl;
        public String mqttUrl;
        public int nameResId;

        /**
         * The argument order differs from the field order. The second argument is collectionUrl
         * and the third is bindUrl, so in every entry above the 8082 URL is collectionUrl and the
         * 8084 URL is bindUrl.
         */
        public Server(String baseUrl, String collectionUrl, String bindUrl, String mqttUrl, int nameResId) {
            this.baseUrl = baseUrl;
            this.collectionUrl = collectionUrl;
            this.nameResId = nameResId;
            this.bindUrl = bindUrl;
            this.mqttUrl = mqttUrl;
        }

        @Override
        public String toString() {
            return "Server{" +
                    "baseUrl='" + baseUrl + '\'' +
                    ", collectionUrl='" + collectionUrl + '\'' +
                    ", name=" + nameResId +
                    ",bindUrl='" + bindUrl + '\'' +
                    ",mqttServer='" + mqttUrl + '\'' +
                    '}';
        }
    }

}
