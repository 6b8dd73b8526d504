package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The device and score data behind the replacement of the device/score web service, read from one
 * JSON file (stubs/data/flamenco/db.json) and queried the way the app's FlamencoService asks.
 * <p>
 * The file holds: "timestamp" (ms), "devices" (full device records), "results" (one row per
 * device, test, OS type and OS version with "resultCount", "overallScore" and "subScores", each an
 * average over that many results), "distributions" (per device and test: bucket size and result
 * counts per bucket score) and "marketPerformances" (per test: result types and quarterly values).
 * Everything else (OS aggregates, ranks, reference scores, merged distributions, popular devices,
 * device identification) is computed here from those rows.
 */
public class ScoreDb {

    public static final String ALL = "ALL";
    public static final String ID_SEPARATOR = "::";
    private static final int POPULAR_DEVICE_COUNT = 5;

    private final ObjectMapper mapper;
    private final long timestamp;
    private final List<ObjectNode> devices = new ArrayList<>();
    private final Map<Integer, ObjectNode> devicesById = new LinkedHashMap<>();
    private final List<JsonNode> results = new ArrayList<>();
    private final List<JsonNode> distributions = new ArrayList<>();
    private final List<JsonNode> marketPerformances = new ArrayList<>();

    public ScoreDb(ObjectMapper mapper, Path dataFile) throws IOException {
        this.mapper = mapper;
        JsonNode root = mapper.readTree(dataFile.toFile());
        timestamp = root.path("timestamp").asLong(dataFile.toFile().lastModified());
        for (JsonNode device : root.path("devices")) {
            devices.add((ObjectNode) device);
            devicesById.put(device.path("id").asInt(), (ObjectNode) device);
        }
        root.path("results").forEach(results::add);
        root.path("distributions").forEach(distributions::add);
        root.path("marketPerformances").forEach(marketPerformances::add);
    }

    // ---------------------------------------------------------------- misc

    public ObjectNode timestamp() {
        return mapper.createObjectNode().put("timestamp", timestamp);
    }

    /**
     * Reference scores per test and OS: for each OS type one row over all its versions ("ALL"),
     * then one row per version; the max is the best device average, the average is over all
     * results, the counts are split by device type.
     */
    public ObjectNode deviceListMetadata() {
        ArrayNode refs = mapper.createArrayNode();
        int resultCount = 0;
        int totalResultCount = 0;
        for (String test : tests()) {
            for (String osType : osTypes(test)) {
                for (String osVersion : osVersionsWithAll(test, osType)) {
                    Map<Integer, Aggregate> perDevice = aggregateByDevice(test, osType, osVersion);
                    if (perDevice.isEmpty()) {
                        continue;
                    }
                    long max = 0;
                    double sum = 0;
                    int count = 0;
                    int phones = 0;
                    int tablets = 0;
                    int others = 0;
                    for (Map.Entry<Integer, Aggregate> e : perDevice.entrySet()) {
                        Aggregate a = e.getValue();
                        max = Math.max(max, a.overallScore());
                        sum += a.scoreSum;
                        count += a.count;
                        switch (deviceType(e.getKey())) {
                            case "PHONE":
                                phones += a.count;
                                break;
                            case "TABLET":
                                tablets += a.count;
                                break;
                            default:
                                others += a.count;
                        }
                    }
                    ObjectNode ref = refs.addObject();
                    ref.put("testAndPresetType", test);
                    ref.put("scoreMax", max);
                    ref.put("scoreAverage", count == 0 ? 0 : Math.round(sum / count));
                    ref.put("scoreCap", 0);
                    ref.put("osVersion", osVersion);
                    ref.put("osType", osType);
                    ref.put("resultCount", count);
                    ref.put("resultCountPhones", phones);
                    ref.put("resultCountTablet", tablets);
                    ref.put("resultCountOthers", others);
                }
            }
        }
        for (JsonNode row : results) {
            int count = row.path("resultCount").asInt(1);
            totalResultCount += count;
            if (devicesById.containsKey(row.path("deviceId").asInt())) {
                resultCount += count;
            }
        }
        ObjectNode metadata = mapper.createObjectNode();
        metadata.put("timestamp", String.valueOf(timestamp));
        metadata.set("referenceScores", refs);
        metadata.put("resultCount", resultCount);
        metadata.put("totalResultCount", totalResultCount);
        return metadata;
    }

    // ---------------------------------------------------------------- devices

    public ObjectNode device(int id) {
        return devicesById.get(id);
    }

    public ObjectNode deviceMinimal(int id) {
        ObjectNode device = devicesById.get(id);
        return device == null ? null : minimal(device);
    }

    public ArrayNode allDevicesMinimal() {
        ArrayNode list = mapper.createArrayNode();
        devices.forEach(d -> list.add(minimal(d)));
        return list;
    }

    private ObjectNode minimal(ObjectNode device) {
        ObjectNode m = mapper.createObjectNode();
        m.set("id", device.get("id"));
        m.set("name", device.get("name"));
        m.set("imageUrl", device.get("imageUrl"));
        m.set("type", device.get("type"));
        return m;
    }

    /**
     * The "devices?" query: by repeated "id", by a "brandModelPairs2_like"/"brandModelPairs3_like"
     * term, or by the identification fields of a device (brand, model, manufacturer, device,
     * cpuModel, cpuModel2), any of which may be missing. No parameter at all lists every device.
     */
    public ArrayNode findDevices(Map<String, List<String>> query) {
        ArrayNode list = mapper.createArrayNode();
        List<String> ids = query.get("id");
        if (ids != null) {
            for (String id : ids) {
                ObjectNode device = devicesById.get(parseInt(id));
                if (device != null) {
                    list.add(device);
                }
            }
            return list;
        }
        String like2 = first(query, "brandModelPairs2_like");
        String like3 = first(query, "brandModelPairs3_like");
        if (like2 != null || like3 != null) {
            for (ObjectNode device : byPopularity(devices)) {
                if ((like2 != null && anyContains(device.path("brandModelPairs2"), like2))
                        || (like3 != null && anyContains(device.path("brandModelPairs3"), like3))) {
                    list.add(device);
                }
            }
            return list;
        }
        list.addAll(identify(first(query, "brand"), first(query, "model"), first(query, "manufacturer"),
                first(query, "device"), first(query, "cpuModel"), first(query, "cpuModel2")));
        return list;
    }

    /**
     * Matches against the devices' "brand|model|manufacturer|device[|cpu]" strings, from the most
     * specific combination of the given fields to brand and model alone; the first combination
     * that matches any device gives the answer, most popular device first.
     */
    private List<ObjectNode> identify(String brand, String model, String manufacturer, String device,
                                      String cpuModel, String cpuModel2) {
        boolean anyGiven = brand != null || model != null || manufacturer != null || device != null
                || cpuModel != null || cpuModel2 != null;
        if (!anyGiven) {
            return byPopularity(devices);
        }
        String[][] levels = {
                {brand, model, manufacturer, device, cpuModel == null && cpuModel2 == null ? null : "cpu"},
                {brand, model, manufacturer, device, null},
                {brand, model, null, device, null},
                {brand, model, null, null, null},
        };
        for (String[] level : levels) {
            boolean useCpu = level[4] != null;
            if (!useCpu && level[0] == null && level[1] == null && level[2] == null && level[3] == null) {
                continue;
            }
            List<ObjectNode> matches = new ArrayList<>();
            for (ObjectNode candidate : byPopularity(devices)) {
                JsonNode pairs = candidate.path(useCpu ? "brandModelPairs3" : "brandModelPairs2");
                for (JsonNode pair : pairs) {
                    String[] parts = pair.asText().split("\\|", -1);
                    if (parts.length >= 4
                            && matches(level[0], parts[0]) && matches(level[1], parts[1])
                            && matches(level[2], parts[2]) && matches(level[3], parts[3])
                            && (!useCpu || (parts.length >= 5
                            && (sameText(cpuModel, parts[4]) || sameText(cpuModel2, parts[4]))))) {
                        matches.add(candidate);
                        break;
                    }
                }
            }
            if (!matches.isEmpty()) {
                return matches;
            }
        }
        return new ArrayList<>();
    }

    /**
     * The device details that GALRALOR.JsonParser reads, for the most popular device of the given
     * model (Build.MODEL): status 100 and the fields from its data; status 404 for an unknown model.
     */
    public ObjectNode deviceInfo(String model) {
        List<ObjectNode> found = identify(null, model, null, null, null, null);
        if (found.isEmpty()) {
            return mapper.createObjectNode().put("status", 404);
        }
        JsonNode data = found.get(0).path("data");
        String[] brandAndName = found.get(0).path("name").asText().split(" ", 2);
        return mapper.createObjectNode()
                .put("status", 100)
                .put("screen_size", data.path("display_size").asDouble())
                .put("id", model)
                .put("brand", brandAndName[0])
                .put("model", brandAndName[brandAndName.length - 1])
                .put("dist", data.path("distributor").asText())
                .put("dimensions", data.path("height").asText() + "x" + data.path("width").asText()
                        + "x" + data.path("thickness").asText())
                .put("release_date", data.path("release_date").asText())
                .put("batt_mah", data.path("battery_capacity").asInt())
                .put("screen_px_x", data.path("display_width").asInt())
                .put("screen_px_y", data.path("display_height").asInt())
                .put("weight", data.path("weight").asInt());
    }

    private static boolean matches(String wanted, String part) {
        return wanted == null || sameText(wanted, part);
    }

    private static boolean sameText(String a, String b) {
        return a != null && b != null && a.trim().toLowerCase(Locale.ROOT).equals(b.trim().toLowerCase(Locale.ROOT));
    }

    private static boolean anyContains(JsonNode pairs, String term) {
        String t = term.toLowerCase(Locale.ROOT);
        for (JsonNode pair : pairs) {
            if (pair.asText().toLowerCase(Locale.ROOT).contains(t)) {
                return true;
            }
        }
        return false;
    }

    private List<ObjectNode> byPopularity(List<ObjectNode> list) {
        List<ObjectNode> sorted = new ArrayList<>(list);
        sorted.sort(Comparator.comparingDouble((ObjectNode d) -> -d.path("popularity").asDouble())
                .thenComparingInt(d -> d.path("id").asInt()));
        return sorted;
    }

    // ---------------------------------------------------------------- scores

    /**
     * One entry per device for "test::osType::osVersion" ("ALL" for any OS type or version),
     * best first, ranked from 1; null for a malformed id.
     */
    public ObjectNode resultsByTypeAndOS(String queryId) {
        String[] parts = queryId.split(ID_SEPARATOR);
        if (parts.length != 3) {
            return null;
        }
        String test = parts[0];
        String osType = parts[1];
        String osVersion = parts[2];
        List<Map.Entry<Integer, Aggregate>> ranked = new ArrayList<>(aggregateByDevice(test, osType, osVersion).entrySet());
        ranked.sort(Comparator.comparingLong((Map.Entry<Integer, Aggregate> e) -> -e.getValue().overallScore())
                .thenComparingInt(Map.Entry::getKey));
        ArrayNode list = mapper.createArrayNode();
        int rank = 1;
        for (Map.Entry<Integer, Aggregate> e : ranked) {
            ObjectNode r = list.addObject();
            r.put("deviceId", e.getKey());
            r.put("overallScore", e.getValue().overallScore());
            r.put("rank", rank++);
        }
        ObjectNode answer = mapper.createObjectNode();
        answer.put("id", queryId);
        answer.put("testAndPresetType", test);
        answer.put("osType", osType);
        answer.put("osVersion", osVersion);
        answer.set("results", list);
        return answer;
    }

    /**
     * All results of one device: per test and OS type one "ALL" row over its OS versions, then one
     * row per version, each ranked among all devices and among devices of the same type; null for
     * an unknown device.
     */
    public ObjectNode resultsByDevice(int deviceId) {
        if (!devicesById.containsKey(deviceId)) {
            return null;
        }
        ArrayNode list = mapper.createArrayNode();
        for (String test : tests()) {
            for (String osType : osTypes(test)) {
                for (String osVersion : osVersionsWithAll(test, osType)) {
                    Map<Integer, Aggregate> perDevice = aggregateByDevice(test, osType, osVersion);
                    Aggregate own = perDevice.get(deviceId);
                    if (own == null) {
                        continue;
                    }
                    String ownType = deviceType(deviceId);
                    int rankOverall = 1;
                    int rankInCategory = 1;
                    for (Map.Entry<Integer, Aggregate> e : perDevice.entrySet()) {
                        if (e.getValue().overallScore() > own.overallScore()) {
                            rankOverall++;
                            if (deviceType(e.getKey()).equals(ownType)) {
                                rankInCategory++;
                            }
                        }
                    }
                    ObjectNode r = list.addObject();
                    r.put("overallScore", own.overallScore());
                    ArrayNode subScores = r.putArray("subScores");
                    for (Map.Entry<String, double[]> sub : own.subScores.entrySet()) {
                        double[] sumAndCount = sub.getValue();
                        subScores.addObject()
                                .put("resultType", sub.getKey())
                                .put("score", Math.round(sumAndCount[0] / sumAndCount[1] * 100) / 100.0);
                    }
                    r.put("testAndPresetType", test);
                    r.put("osVersion", osVersion);
                    r.put("osType", osType);
                    r.put("rankInCategory", rankInCategory);
                    r.put("rankOverall", rankOverall);
                }
            }
        }
        ObjectNode answer = mapper.createObjectNode();
        answer.put("id", deviceId);
        answer.set("results", list);
        return answer;
    }

    // ---------------------------------------------------------------- distributions

    public ObjectNode distributionForTestAndDevice(String test, int deviceId) {
        for (JsonNode d : distributions) {
            if (d.path("test").asText().equals(test) && d.path("deviceId").asInt() == deviceId) {
                return deviceDistribution(d);
            }
        }
        return null;
    }

    public ArrayNode distributionsForDevice(int deviceId) {
        ArrayNode list = mapper.createArrayNode();
        for (JsonNode d : distributions) {
            if (d.path("deviceId").asInt() == deviceId) {
                list.add(deviceDistribution(d));
            }
        }
        return list;
    }

    /**
     * All devices' distributions of the test summed, in the largest bucket size among them; null if
     * no device has one.
     */
    public ObjectNode distributionForTest(String test) {
        int bucketSize = 0;
        for (JsonNode d : distributions) {
            if (d.path("test").asText().equals(test)) {
                bucketSize = Math.max(bucketSize, d.path("bucketSize").asInt());
            }
        }
        if (bucketSize <= 0) {
            return null;
        }
        TreeMap<Integer, Double> buckets = new TreeMap<>();
        for (JsonNode d : distributions) {
            if (d.path("test").asText().equals(test)) {
                for (JsonNode p : d.path("values")) {
                    int bucket = (int) Math.round(p.path("score").asDouble() / bucketSize) * bucketSize;
                    buckets.merge(bucket, p.path("amount").asDouble(), Double::sum);
                }
            }
        }
        ObjectNode answer = mapper.createObjectNode();
        answer.put("id", test);
        answer.put("bucketSize", bucketSize);
        ArrayNode values = answer.putArray("values");
        buckets.forEach((score, amount) -> values.addObject().put("score", score).put("amount", amount));
        return answer;
    }

    /**
     * The most popular devices that have a distribution for the test, with those distributions in
     * the same order; null if none has.
     */
    public ObjectNode popularDevicesDistributions(String test) {
        ArrayNode deviceList = mapper.createArrayNode();
        ArrayNode distributionList = mapper.createArrayNode();
        for (ObjectNode device : byPopularity(devices)) {
            if (deviceList.size() == POPULAR_DEVICE_COUNT) {
                break;
            }
            ObjectNode distribution = distributionForTestAndDevice(test, device.path("id").asInt());
            if (distribution != null) {
                deviceList.add(device);
                distributionList.add(distribution);
            }
        }
        if (deviceList.size() == 0) {
            return null;
        }
        ObjectNode answer = mapper.createObjectNode();
        answer.put("test", test);
        answer.set("devices", deviceList);
        answer.set("distributions", distributionList);
        return answer;
    }

    private ObjectNode deviceDistribution(JsonNode d) {
        ObjectNode answer = mapper.createObjectNode();
        answer.put("id", d.path("test").asText() + ID_SEPARATOR + d.path("deviceId").asInt());
        answer.set("test", d.get("test"));
        answer.set("deviceId", d.get("deviceId"));
        answer.set("bucketSize", d.get("bucketSize"));
        answer.set("values", d.get("values"));
        return answer;
    }

    // ---------------------------------------------------------------- market performance

    public JsonNode marketPerformances(String test) {
        for (JsonNode mp : marketPerformances) {
            if (mp.path("id").asText().equals(test)) {
                return mp;
            }
        }
        return null;
    }

    public ArrayNode allMarketPerformances() {
        ArrayNode list = mapper.createArrayNode();
        marketPerformances.forEach(list::add);
        return list;
    }

    // ---------------------------------------------------------------- aggregation

    /** Averages of a device's rows, weighted by their result counts. */
    private static final class Aggregate {
        double scoreSum;
        int count;
        final Map<String, double[]> subScores = new LinkedHashMap<>();

        long overallScore() {
            return count == 0 ? 0 : Math.round(scoreSum / count);
        }
    }

    /** Per device, the rows of the test that match the OS type and version ("ALL" matches any). */
    private Map<Integer, Aggregate> aggregateByDevice(String test, String osType, String osVersion) {
        Map<Integer, Aggregate> perDevice = new LinkedHashMap<>();
        for (JsonNode row : results) {
            int deviceId = row.path("deviceId").asInt();
            if (!devicesById.containsKey(deviceId)
                    || !row.path("testAndPresetType").asText().equals(test)
                    || !(ALL.equals(osType) || row.path("osType").asText().equalsIgnoreCase(osType))
                    || !(ALL.equals(osVersion) || row.path("osVersion").asText().equals(osVersion))) {
                continue;
            }
            int count = Math.max(1, row.path("resultCount").asInt(1));
            Aggregate a = perDevice.computeIfAbsent(deviceId, k -> new Aggregate());
            a.scoreSum += row.path("overallScore").asDouble() * count;
            a.count += count;
            for (JsonNode sub : row.path("subScores")) {
                double[] sumAndCount = a.subScores.computeIfAbsent(sub.path("resultType").asText(), k -> new double[2]);
                sumAndCount[0] += sub.path("score").asDouble() * count;
                sumAndCount[1] += count;
            }
        }
        return perDevice;
    }

    private List<String> tests() {
        Set<String> tests = new LinkedHashSet<>();
        results.forEach(r -> tests.add(r.path("testAndPresetType").asText()));
        return new ArrayList<>(tests);
    }

    private List<String> osTypes(String test) {
        Set<String> types = new LinkedHashSet<>();
        for (JsonNode r : results) {
            if (r.path("testAndPresetType").asText().equals(test)) {
                types.add(r.path("osType").asText());
            }
        }
        return new ArrayList<>(types);
    }

    /** "ALL", then the OS versions of the test and OS type, newest first. */
    private List<String> osVersionsWithAll(String test, String osType) {
        Set<String> versions = new LinkedHashSet<>();
        for (JsonNode r : results) {
            if (r.path("testAndPresetType").asText().equals(test) && r.path("osType").asText().equals(osType)) {
                versions.add(r.path("osVersion").asText());
            }
        }
        List<String> sorted = new ArrayList<>(versions);
        sorted.sort(ScoreDb::compareVersionsNewestFirst);
        sorted.add(0, ALL);
        return sorted;
    }

    private static int compareVersionsNewestFirst(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = i < pa.length ? parseInt(pa[i]) : 0;
            int vb = i < pb.length ? parseInt(pb[i]) : 0;
            if (va != vb) {
                return Integer.compare(vb, va);
            }
        }
        return b.compareTo(a);
    }

    private String deviceType(int deviceId) {
        ObjectNode device = devicesById.get(deviceId);
        return device == null ? "UNKNOWN" : device.path("type").asText("UNKNOWN");
    }

    private static String first(Map<String, List<String>> query, String name) {
        List<String> values = query.get(name);
        return values == null || values.isEmpty() || values.get(0).isEmpty() ? null : values.get(0);
    }

    static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
