/*
 * Holds one device record read by Jackson from JSON and passes it between Android components as a
 * Parcelable. Raw specification values sit in the string map data, keyed by names such as "ram" or
 * "display_width". The Context-taking getters read those keys and turn them into localized display
 * text, falling back to the not-available string resource when a value is missing.
 * getDeviceHwInfos runs most of these getters in a fixed order to build label/value rows. Naming
 * and identification come from the brand/model strings built by addBrandModelPair, and
 * writeToParcel and the Parcel constructor must handle fields in exactly the same order.
 */
package com.nornetec.flamenco.model.json;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nornetec.arielle.util.StringUtils;
import com.nornetec.flamenco.R;
import com.nornetec.flamenco.model.device.DisplayDetails;
import com.nornetec.flamenco.model.device.TextInfo;
import com.nornetec.flamenco.ui.main.fragment.SingleDeviceFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unknown JSON keys are skipped during deserialization instead of raising an error, so extra
 * fields in the input do not fail the whole object.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeviceJson implements Parcelable, BaseDeviceJson {

    // Real data
    private String name;

    private String imageUrl;
    /**
     * Free-form specification values keyed by attribute name; every Context-taking getter below
     * reads from this map, and an absent key yields null.
     */
    private Map<String, String> data = new HashMap<String, String>();

    // Aggregated, internal data
    private float popularity;
    private float rating;
    private int id;
    private boolean mydevice;
    private int rank;

    /**
     * Four-part strings brand|model|platform|devvar, one per addBrandModelPair call; any entry
     * makes getIdentified true and supplies a fallback name.
     */
    private List<String> brandModelPairs2 = new ArrayList<String>();
    /**
     * Five-part strings that add subvar; filled only when a subvar was given, and preferred over
     * the four-part list by getName.
     */
    private List<String> brandModelPairs3 = new ArrayList<String>();
    private boolean myDeviceOnly;
    private String hwChannelUrl;
    private DeviceType type;
    private MyDeviceInfo myDeviceInfo;

    private List<DeviceProductDataJson> productDatas = new ArrayList<>();

    /**
     * Joins the parts in addBrandModelPair, and getName swaps each occurrence for a space, so
     * changing it changes both stored pair strings and displayed fallback names.
     */
    static private final String BRAND_MODEL_SEPARATOR = "|";

    /**
     * Not bound by Jackson; it is set only through setIdentified and carried across a Parcel,
     * while the JSON "identified" value comes from getIdentified.
     */
    @JsonIgnore
    private boolean identified;

    /**
     * Excluded from JSON in both directions by the annotation here and on its accessors; it
     * travels only through the Parcel form as a key plus string list.
     */
    @JsonIgnore
    private Map<String, List<String>> delisted = new HashMap<>();

    private String cpu;
    private String gpu;
    private String chipset;
    private String manufacturer;
    private String cpuArchitecture;
    private String chipsetManufacturer;

    /**
     * Shared empty instance used as a marker value; all fields keep their defaults (id 0, empty
     * lists and map), so getName on it returns "unknown device 0".
     */
    public static final DeviceJson IRRELEVANT = new DeviceJson();

    /**
     * Jackson needs this no-argument constructor to create the object before applying properties.
     */
    public DeviceJson() {

    }

    /**
     * A null or empty name falls back to the first five-part pair, then the first four-part pair,
     * each with separators turned into spaces, else to a text with the id. Example: with no
     * five-part pairs and brandModelPairs2 ["b|m|p|d"], the result is "b m p d".
     */
    @Override
    public String getName() {
        if (name == null || name.length() == 0) {
            if (brandModelPairs3.size() > 0) {
                return brandModelPairs3.get(0).replace(BRAND_MODEL_SEPARATOR, " ");
            } else if (brandModelPairs2.size() > 0) {
                return brandModelPairs2.get(0).replace(BRAND_MODEL_SEPARATOR, " ");
            } else {
                return "unknown device " + id;
            }
        }
        return name;
    }

    /**
     * Serialized under "identified" but computed: true as soon as either pair list holds an entry,
     * independent of the stored identified field.
     */
    @JsonProperty("identified")
    public boolean getIdentified() {
        return brandModelPairs2.size() > 0 || brandModelPairs3.size() > 0;
    }

    /**
     * An unset or empty URL is replaced with the relative path below, so callers never get null or
     * "" from here.
     */
    @Override
    public String getImageUrl() {
        if (imageUrl != null && !imageUrl.isEmpty()) {
            return imageUrl;
        } else {
            return "images/tablet.png";
        }
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * The hardware getters here substitute the literal "Unknown" for a null or empty value; unlike
     * the Context-taking getters further down, this text is not localized.
     */
    public String getChipset() {
        if (chipset != null && !chipset.equals("")) {
            return chipset;
        } else {
            return "Unknown";
        }
    }

    public String getGpu() {
        if (gpu != null && !gpu.equals("")) {
            return gpu;
        } else {
            return "Unknown";
        }
    }

    public String getCpu() {
        if (cpu != null && !cpu.equals("")) {
            return cpu;
        } else {
            return "Unknown";
        }
    }

    public String getCpuArchitecture() {
        if (cpuArchitecture != null && !cpuArchitecture.equals("")) {
            return cpuArchitecture;
        } else {
            return "Unknown";
        }
    }

    public String getChipsetManufacturer() {
        if (chipsetManufacturer != null && !chipsetManufacturer.equals("")) {
            return chipsetManufacturer;
        } else {
            return "Unknown";
        }
    }

    public float getPopularity() {
        return popularity;
    }

    public void setPopularity(float popularity) {
        this.popularity = popularity;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Replaces the list reference, so later addBrandModelPair calls append to whatever list was
     * passed in.
     */
    public void setBrandModelPairs2(List<String> brandModelPairs2) {
        this.brandModelPairs2 = brandModelPairs2;
    }

    public void setBrandModelPairs3(List<String> brandModelPairs3) {
        this.brandModelPairs3 = brandModelPairs3;
    }

	public boolean isMyDeviceOnly() {
		return myDeviceOnly;
	}

	public void setMyDeviceOnly(boolean myDeviceOnly) {
		this.myDeviceOnly = myDeviceOnly;
	}

	public String getHwChannelUrl() {
		return hwChannelUrl;
	}

	public void setHwChannelUrl(String hwChannelUrl) {
		this.hwChannelUrl = hwChannelUrl;
	}

    public List<String> getBrandModelPairs2() {
        return brandModelPairs2;
    }

    public List<String> getBrandModelPairs3() {
        return brandModelPairs3;
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    public void setChipset(String chipset) {
        this.chipset = chipset;
    }

    public void setGpu(String gpu) {
        this.gpu = gpu;
    }

    public void setCpuArchitecture(String cpuArchitecture) {
        this.cpuArchitecture = cpuArchitecture;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    /**
     * Each call appends one four-part entry to brandModelPairs2 even when parts are null
     * (concatenation turns null into "null"), and a five-part entry to brandModelPairs3 only when
     * subvar is non-null and non-empty. Example: ("b","m","p","d","") adds "b|m|p|d" and nothing
     * to the second list.
     */
    public void addBrandModelPair(String brand, String model, String platform,
            String devvar, String subvar) {
        brandModelPairs2.add(brand + BRAND_MODEL_SEPARATOR + model + BRAND_MODEL_SEPARATOR + platform + BRAND_MODEL_SEPARATOR + devvar);
        if (subvar != null && !subvar.equals("")) {
            brandModelPairs3.add(brand + BRAND_MODEL_SEPARATOR + model + BRAND_MODEL_SEPARATOR + platform + BRAND_MODEL_SEPARATOR + devvar + BRAND_MODEL_SEPARATOR + subvar);
        }
    }

    public Map<String, String> getData() {
        return data;
    }

    public void setData(Map<String, String> data) {
        this.data = data;
    }

    public boolean isMydevice()
    {
        return mydevice;
    }

    public void setMydevice(boolean mydevice)
    {
        this.mydevice = mydevice;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    @JsonIgnore
    public void setIdentified(boolean identified) {
        this.identified = identified;
    }

    public void setChipsetManufacturer(String chipsetManufacturer) {
        this.chipsetManufacturer = chipsetManufacturer;
    }

    public MyDeviceInfo getMyDeviceInfo() {
        return myDeviceInfo;
    }

    public void setMyDeviceInfo(MyDeviceInfo myDeviceInfo) {
        this.myDeviceInfo = myDeviceInfo;
    }

    public List<DeviceProductDataJson> getProductDatas() {
        return productDatas;
    }

    public void setProductDatas(List<DeviceProductDataJson> productDatas) {
        this.productDatas = productDatas;
    }

    @JsonIgnore
    public Map<String, List<String>> getDelisted() {
        return delisted;
    }

    @JsonIgnore
    public void setDelisted(Map<String, List<String>> delisted) {
        this.delisted = delisted;
    }

    /**
     * Keeps the given map reference and leaves all other fields at their defaults, including empty
     * pair lists, so getName falls back to "unknown device 0" if name is empty.
     */
    public DeviceJson(String name, String imageUrl, Map<String,String> data) {
        this.data = data;
        this.name = name;
        this.imageUrl = imageUrl;
    }

    public void setType(DeviceType type) {
        this.type = type;
    }

	@Override
	public DeviceType getType() {
		return type;
	}

    /**
     * Chooses which data key and which "all" text getNetworks uses.
     */
    public static enum NetworkType {
        TWOG,
        THREEG,
        FOURG
    }

    /**
     * The resolution text is built only when both display_width and display_height are non-empty;
     * otherwise null is passed in that position to DisplayDetails, alongside the raw type, size
     * and protection values.
     */
    public DisplayDetails buildDisplayInfo(Context context) {
        String width = data.get("display_width");
        String height = data.get("display_height");

        String dispSize = null;
        if (!StringUtils.isEmptyOrNull(width) && !StringUtils.isEmptyOrNull(height)) {
            dispSize = context.getString(R.string.flm_device_display_size_value, width, height);
        }
        return new DisplayDetails(
                context,
                dispSize,
                data.get("display_type"),
                data.get("display_size"),
                data.get("display_protection")
                ) ;
    }

    /**
     * Formats each non-empty camera resolution with the same string resource, primary first; with
     * both present the two results are joined by ", ", and with neither the not-available text is
     * returned.
     */
    public String getCameraInfos(Context context) {
        String primaryMegaPixels = data.get("primary_camera_resolution");
        String secondaryMegaPixels = data.get("secondary_camera_resolution");

        StringBuilder sb = new StringBuilder();
        if (!StringUtils.isEmptyOrNull(primaryMegaPixels)) {
           sb.append(context.getString(R.string.flm_device_camera_mp_value, primaryMegaPixels));
        }

        if (!StringUtils.isEmptyOrNull(secondaryMegaPixels)) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(context.getString(R.string.flm_device_camera_mp_value, secondaryMegaPixels));
        }

        if (sb.length() > 0) {
            return sb.toString();
        } else {
            return context.getString(R.string.flm_data_not_available);
        }
    }

    /**
     * A null networkType throws from the switch. Otherwise the raw map value is returned, which is
     * null when the key is absent, so callers must handle null.
     */
    public String getNetworks(Context context, NetworkType networkType) {
        String networkData = "";
        String all = "";
        switch (networkType) {
            case TWOG:
                networkData = data.get("network2g");
                all = context.getString(R.string.flm_device_2gall);
                break;
            case THREEG:
                networkData = data.get("network3g");
                all = context.getString(R.string.flm_device_3gall);
                break;
            case FOURG:
                networkData = data.get("network4g");
                all = context.getString(R.string.flm_device_4gall);
                break;
        }

        // A value of "varies by model" is replaced with the localized "all" text.
        if (networkData != null && networkData.trim().equalsIgnoreCase("varies by model")) {
            return all;
        } else {
            return networkData;
        }
    }


    /**
     * Only an absent key falls back to the not-available text; any present value, including an
     * empty one, goes to the MB formatter.
     */
    public String getRam(Context context) {
        String ram = data.get("ram");
        if (ram == null) {
            return context.getString(R.string.flm_data_not_available);
        } else {
            return context.getString(R.string.flm_formatter_value_with_unit_mb, ram);
        }
    }

    public String getBluetooth(Context context) {
        return value(context, data.get("bluetooth"), null);
    }

    public String getWlan(Context context) {
        return value(context, data.get("wlan"), null);
    }

    public String getNFC(Context context) {
        return value(context, data.get("nfc"), null);
    }

    public String getUSB(Context context) {
        return value(context, data.get("nfc"), null);
    }

    /**
     * Height, width and thickness must all be non-empty; if any is missing the whole field shows
     * as not available rather than partially.
     */
    public String getDimensions(Context context) {
        String height = data.get("height");
        String width = data.get("width");
        String thickness = data.get("thickness");
        if (!StringUtils.isEmptyOrNull(height) && !StringUtils.isEmptyOrNull(width) && !StringUtils.isEmptyOrNull(thickness)) {
            return context.getString(R.string.flm_device_dimensions_value, height, width, thickness);
        } else {
            return context.getString(R.string.flm_data_not_available);
        }
    }

    /**
     * Example: a weight of "150" becomes "150 g" through value.
     */
    public String getWeight(Context context) {
        return value(context, data.get("weight"), "g");
    }

    /**
     * An empty or absent capacity falls back to the not-available text; a present one is formatted
     * through the battery string resource.
     */
    public String getBattery(Context context) {
        String capacity = data.get("battery_capacity");
        if (StringUtils.isEmptyOrNull(capacity)) {
            return context.getString(R.string.flm_data_not_available);
        } else {
            return context.getString(R.string.flm_device_battery_value, capacity);
        }
    }

    /**
     * Example: "32" becomes "32 GB".
     */
    public String getInternalStorage(Context context) {
        return value(context, data.get("internal_storage"), "GB");
    }

    public String getExternalStorage(Context context) {
        return value(context, data.get("external_storage"), null);
    }

    public String getGPS(Context context) {
        return value(context, data.get("gps"), null);
    }

    public String getAGPS(Context context) {
        return value(context, data.get("agps"), null);
    }

    public String getRadio(Context context) {
        return value(context, data.get("radio"), null);
    }

    /**
     * Needs both os and os_version and joins them with one space, e.g. "Android" and "9" give
     * "Android 9"; the joined text itself is not localized.
     */
    public String getOsVersionFormatted(Context context) {
        String os = data.get("os");
        String version = data.get("os_version");
        if (!StringUtils.isEmptyOrNull(os) && !StringUtils.isEmptyOrNull(version)) {
            return String.format("%1$s %2$s", os, version);
        } else {
            return context.getString(R.string.flm_data_not_available);
        }
    }

    /**
     * Shared fallback for the simple getters: null becomes the localized not-available text,
     * otherwise the value is returned with " " and the unit appended when a unit is given. Only
     * null is checked, so an empty string comes back as "" or, with unit "g", " g".
     */
    private String value(Context context, String dataValue, String unit) {
        String value;
        if (dataValue != null) {
            if (unit != null) {
                value = dataValue + " " + unit;
            } else {
                value = dataValue;
            }
        } else {
            value = context.getString(R.string.flm_data_not_available);
        }
        return value;
    }


    /**
     * Prints the stored fields directly, so name appears as stored rather than with the getName
     * fallback.
     */
    @Override
    public String toString() {
        return "DeviceJson{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", data=" + data +
                ", popularity=" + popularity +
                ", rating=" + rating +
                ", mydevice=" + mydevice +
                ", rank=" + rank +
                ", brandModelPairs2=" + brandModelPairs2 +
                ", brandModelPairs3=" + brandModelPairs3 +
                ", myDeviceOnly=" + myDeviceOnly +
                ", hwChannelUrl='" + hwChannelUrl + '\'' +
                ", type=" + type +
                ", myDeviceInfo=" + myDeviceInfo +
                ", productDatas=" + productDatas +
                ", identified=" + identified +
                ", delisted=" + delisted +
                ", memory='" + cpu + '\'' +
                ", memory='" + gpu + '\'' +
                ", chipset='" + chipset + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", cpuArchitecture='" + cpuArchitecture + '\'' +
                ", chipsetManufacturer='" + chipsetManufacturer + '\'' +
                '}';
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the wire format; the Parcel constructor reads in the same sequence,
     * so adding, removing or reordering a write needs the matching change there. Maps are written
     * as a count followed by entries, booleans as a byte 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.imageUrl);
        dest.writeInt(this.data.size());
        for(Map.Entry<String, String> entry : data.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        dest.writeFloat(this.popularity);
        dest.writeFloat(this.rating);
        dest.writeByte(mydevice ? (byte) 1 : (byte) 0);
        dest.writeInt(this.rank);
        dest.writeStringList(this.brandModelPairs2);
        dest.writeStringList(this.brandModelPairs3);
        dest.writeByte(myDeviceOnly ? (byte) 1 : (byte) 0);
        dest.writeString(this.hwChannelUrl);
        // The enum is stored by ordinal, with -1 for null, and read back through
        // DeviceType.values(), so both sides depend on the declaration order of DeviceType.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        // Nested parcelables keep their own format; the constructor reads myDeviceInfo with
        // MyDeviceInfo's class loader and the list through DeviceProductDataJson.CREATOR.
        dest.writeParcelable(this.myDeviceInfo, flags);
        dest.writeTypedList(productDatas);
        dest.writeByte(identified ? (byte) 1 : (byte) 0);
        dest.writeInt(this.delisted.size());
        for(Map.Entry<String, List<String>> entry : delisted.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeStringList(entry.getValue());
        }
        dest.writeString(this.cpu);
        dest.writeString(this.gpu);
        dest.writeString(this.chipset);
        dest.writeString(this.manufacturer);
        dest.writeString(this.cpuArchitecture);
        dest.writeString(this.chipsetManufacturer);
    }

    /**
     * Mirrors writeToParcel step for step; both maps are rebuilt as new HashMaps sized by the
     * stored count, so their iteration order is not guaranteed to match the sender's.
     */
    protected DeviceJson(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.imageUrl = in.readString();
        int dataSize = in.readInt();
        this.data = new HashMap<>(dataSize);
        for(int i = 0; i < dataSize; i++) {
            String key = in.readString();
            String value = in.readString();
            this.data.put(key, value);
        }
        this.popularity = in.readFloat();
        this.rating = in.readFloat();
        this.mydevice = in.readByte() != 0;
        this.rank = in.readInt();
        this.brandModelPairs2 = in.createStringArrayList();
        this.brandModelPairs3 = in.createStringArrayList();
        this.myDeviceOnly = in.readByte() != 0;
        this.hwChannelUrl = in.readString();
        int tmpType = in.readInt();
        // -1 restores null; any other value indexes DeviceType.values().
        this.type = tmpType == -1 ? null : DeviceType.values()[tmpType];
        this.myDeviceInfo = in.readParcelable(MyDeviceInfo.class.getClassLoader());
        this.productDatas = in.createTypedArrayList(DeviceProductDataJson.CREATOR);
        this.identified = in.readByte() != 0;
        int delistedSize = in.readInt();
        this.delisted = new HashMap<>(delistedSize);
        for(int i = 0; i < delistedSize; i++) {
            String key = in.readString();
            ArrayList<String> values = in.createStringArrayList();
            this.delisted.put(key, values);
        }
        this.cpu = in.readString();
        this.gpu = in.readString();
        this.chipset = in.readString();
        this.manufacturer = in.readString();
        this.cpuArchitecture = in.readString();
        this.chipsetManufacturer = in.readString();
    }

    /**
     * Required by the Parcelable contract; Android looks up this static field to rebuild instances
     * and arrays from a Parcel.
     */
    public static final Parcelable.Creator<DeviceJson> CREATOR = new Parcelable.Creator<DeviceJson>() {
        public DeviceJson createFromParcel(Parcel source) {
            return new DeviceJson(source);
        }

        public DeviceJson[] newArray(int size) {
            return new DeviceJson[size];
        }
    };

    /**
     * Returns an empty, non-null list when data is null; otherwise adds one row per call in the
     * order written, so row order in the result follows this sequence. Missing values show as
     * "Unknown" for chipset, CPU and GPU and mostly as the not-available text elsewhere.
     */
    @NonNull
    public List<TextInfo> getDeviceHwInfos(Context viewContext) {
        List<TextInfo> infos = new ArrayList<>();
        if (getData() == null) {
            return infos;
        }
        SingleDeviceFragment.addTextInfo(viewContext, infos, R.string.flm_device_chipset,
                getChipset());
        SingleDeviceFragment.addTextInfo(viewContext, infos, R.string.flm_cpu, getCpu());
        SingleDeviceFragment.addTextInfo(viewContext, infos, R.string.flm_gpu, getGpu());
        SingleDeviceFragment.addTextInfo(viewContext, infos, R.string.flm_device_ram,
                getRam(viewContext));

        // The three display rows all come from a single DisplayDetails built from the data map.
        DisplayDetails displayDetails = buildDisplayInfo(viewContext);
        SingleDeviceFragment.addTextInfo(viewContext, infos, R.string.flm_device_display_type,
                displayDetails.getType());
        SingleDeviceFragment.addTextInfo(viewContext, infos, R.string.flm_device_display_size_label,
                displayDetails.getSizeInches());
        SingleDeviceFragment.addTextInfo(viewContext, infos, R.string.flm_device_display_resolution,
                displayDetails.getResolution());

        SingleDeviceFragment.addTextInfo(viewContext, infos, R.string.flm_device_camera,
                getCameraInfos(viewContext));
        SingleDeviceFragment.addTextInfo(viewContext, infos, R.string.flm_device_bluetooth,
                getBluetooth(viewContext));
        SingleDeviceFragment.addTextInfo(viewContext, infos, R.string.flm_device_wlan,
                getWlan(viewContext));
        SingleDeviceFragment.addTextInfo(viewContext, infos, R.string.flm_device_nfc,
                getNFC(viewContext));
        SingleDeviceFragment.addTextInfo(viewContext, infos, R.string.flm_device_usb,
                getUSB(viewContext));
        SingleDeviceFragment.addTextInfo(viewContext, infos, R.string.flm_device_dimensions_label,
                getDimensions(viewContext));
        SingleDeviceFragment.addTextInfo(viewContext, infos, R.string.flm_device_weight,
                getWeight(viewContext));
        SingleDeviceFragment.addTextInfo(viewContext, infos, R.string.flm_device_battery,
                getBattery(viewContext));
        SingleDeviceFragment.addTextInfo(viewContext, infos, R.string.flm_device_internal_storage,
                getInternalStorage(viewContext));
        SingleDeviceFragment.addTextInfo(viewContext, infos, R.string.flm_device_external_storage,
                getExternalStorage(viewContext));
        SingleDeviceFragment.addTextInfo(viewContext, infos, R.string.flm_device_gps,
                getGPS(viewContext));
        SingleDeviceFragment.addTextInfo(viewContext, infos, R.string.flm_device_assisted_gps,
                getAGPS(viewContext));
        SingleDeviceFragment.addTextInfo(viewContext, infos, R.string.flm_device_radio,
                getRadio(viewContext));

        return infos;
    }
}
