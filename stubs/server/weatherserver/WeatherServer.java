// Stand-in server on port 51706 for the weather service that the HeWeather SDK stand-in asks and
// for the app's own server (wallpaper ids, pictures, videos, feedback). Start it with
//   java stubs/server/weatherserver/WeatherServer.java
// from the project's root; it reads stubs/server/cities.csv and stubs/server/wallpapers.csv.
package weatherserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class WeatherServer {
    public static final int PORT = 51706;
    public static final String[] DAY_FIELDS = {"iconDay", "textDay", "tempMax", "tempMin", "windDirDay", "windScaleDay", "humidity"};

    public final List<String[]> cities = new ArrayList<>();
    public final Map<String, Integer> wallpapers = new HashMap<>();
    public final List<String> feedback = new ArrayList<>();
    public HttpServer server;

    public WeatherServer(File dataDir) throws IOException {
        for (String[] row : readCsv(new File(dataDir, "cities.csv"))) {
            cities.add(row);
        }
        for (String[] row : readCsv(new File(dataDir, "wallpapers.csv"))) {
            wallpapers.put(row[0], Integer.parseInt(row[1]));
        }
    }

    public static List<String[]> readCsv(File file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                rows.add(line.split(","));
            }
        }
        return rows;
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        try {
            Matcher picture = Pattern.compile("/weather/picture/(\\d+)\\.jpg").matcher(path);
            Matcher video = Pattern.compile("/weather/video/(\\d+)\\.mp4").matcher(path);
            if (path.equals("/v2/city/lookup")) {
                send(exchange, 200, "application/json", cityLookup(query.get("location")).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/v7/weather/3d")) {
                send(exchange, 200, "application/json", forecast(query.get("location")).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/weather/get")) {
                send(exchange, 200, "application/json", wallpaperIds(query).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/weather/feedback")) {
                send(exchange, 200, "application/json", feedback(query).getBytes(StandardCharsets.UTF_8));
            } else if (picture.matches()) {
                send(exchange, 200, "image/jpeg", picture(Integer.parseInt(picture.group(1))));
            } else if (video.matches()) {
                send(exchange, 200, "video/mp4", video(Integer.parseInt(video.group(1))));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    public static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    public static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The city nearest to "lon,lat", or null when the location can't be read. */
    public String[] nearestCity(String location) {
        String[] parts = location == null ? new String[0] : location.split(",");
        if (parts.length != 2) {
            return null;
        }
        double lon = Double.parseDouble(parts[0]);
        double lat = Double.parseDouble(parts[1]);
        String[] nearest = null;
        double best = Double.MAX_VALUE;
        for (String[] city : cities) {
            double dLon = Double.parseDouble(city[2]) - lon;
            double dLat = Double.parseDouble(city[3]) - lat;
            if (dLon * dLon + dLat * dLat < best) {
                best = dLon * dLon + dLat * dLat;
                nearest = city;
            }
        }
        return nearest;
    }

    public String cityLookup(String location) {
        String[] city = nearestCity(location);
        if (city == null) {
            return "{\"status\":\"400\"}";
        }
        return "{\"status\":\"200\",\"location\":[{\"name\":\"" + city[0] + "\",\"adm2\":\"" + city[1]
                + "\",\"lon\":\"" + city[2] + "\",\"lat\":\"" + city[3] + "\"}]}";
    }

    /** The nearest city's three days, dated from today. */
    public String forecast(String location) {
        String[] city = nearestCity(location);
        if (city == null) {
            return "{\"code\":\"400\"}";
        }
        StringBuilder json = new StringBuilder("{\"code\":\"200\",\"daily\":[");
        for (int day = 0; day < 3; day++) {
            String[] values = city[4 + day].split("\\|");
            // Each day here carries only fxDate and the seven DAY_FIELDS, taken from the city's
            // csv columns 4 to 6. QWeather's real 3-day forecast also returns fields such as
            // sunrise, sunset, night weather and precipitation.
            json.append(day == 0 ? "{" : ",{").append("\"fxDate\":\"").append(LocalDate.now().plusDays(day)).append('"');
            for (int i = 0; i < DAY_FIELDS.length; i++) {
                json.append(",\"").append(DAY_FIELDS[i]).append("\":\"").append(values[i]).append('"');
            }
            json.append('}');
        }
        return json.append("]}").toString();
    }

    /** The wallpaper id of each weather icon code kind1..kind3. */
    public String wallpaperIds(Map<String, String> query) {
        StringBuilder json = new StringBuilder("{\"status\":\"ok\"");
        for (int i = 1; i <= 3; i++) {
            Integer id = wallpapers.get(query.get("kind" + i));
            if (id == null) {
                return "{\"status\":\"unknown kind" + i + "\"}";
            }
            json.append(",\"number").append(i).append("\":\"").append(id).append('"');
        }
        return json.append('}').toString();
    }

    public String feedback(Map<String, String> query) {
        String text = query.get("text");
        if (text == null || text.isEmpty()) {
            return "{\"status\":\"empty\"}";
        }
        synchronized (feedback) {
            feedback.add(text);
        }
        System.out.println("feedback at " + query.get("time") + " (state " + query.get("state") + "): " + text);
        return "{\"status\":\"ok\"}";
    }

    /** A plain JPEG in one colour per wallpaper id. */
    public static byte[] picture(int id) throws IOException {
        BufferedImage image = new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((id * 0.17f) % 1f, 0.6f, 0.8f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** A placeholder MP4: a file-type box naming the wallpaper id, with no tracks. */
    public static byte[] video(int id) {
        byte[] box = new byte[24];
        byte[] head = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm'};
        System.arraycopy(head, 0, box, 0, head.length);
        box[12] = (byte) (id >> 24);
        box[13] = (byte) (id >> 16);
        box[14] = (byte) (id >> 8);
        box[15] = (byte) id;
        byte[] brands = {'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        System.arraycopy(brands, 0, box, 16, brands.length);
        return box;
    }

    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        WeatherServer weatherServer = new WeatherServer(new File(args.length > 0 ? args[0] : "stubs/server"));
        weatherServer.start(PORT);
        System.out.println("stand-in weather server on port " + PORT);
    }
}
