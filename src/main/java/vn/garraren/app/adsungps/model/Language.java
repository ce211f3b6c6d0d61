package vn.garraren.app.adsungps.model;

/**
 * A language the app can be shown in: id 0 is Vietnamese; code is the locale code ("vi", "en");
 * name is the label shown in the language picker.
 */
public class Language {
    private int id;
    private String code;
    private String name;

    public Language(int id, String code, String name) {
        this.id = id;
        this.code = code;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
