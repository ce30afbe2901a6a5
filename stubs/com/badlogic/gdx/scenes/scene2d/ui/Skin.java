package com.badlogic.gdx.scenes.scene2d.ui;

// Stands in for libGDX scene2d.ui (2012 API): Skin, named colours, regions and styles read from a
// JSON skin file; every resource lookup goes through getResource(name, type). File format:
//   {"colors":  {"white": {"r":1, "g":1, "b":1, "a":1}, ...},
//    "regions": {"bold-24": [x, y, width, height], ...},          (pixels in the skin texture)
//    "styles":  {"LabelStyle": {"bold_24_white": {"font": "bold_24", "fontColor": "white"}},
//                "TextButtonStyle": {"name": {"up": "region", "down": "region", "font": "bold_24",
//                                             "fontColor": "white", "pressedOffsetY": -1}},
//                "ButtonStyle": {...}, "ImageButtonStyle": {"name": {"regionUp": "region"}}}}
// A style field given a string is looked up by name as its field type (Color, TextureRegion,
// NinePatch built from a region, BitmapFont); numbers and booleans are set as they are.

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.GdxRuntimeException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Skin {
    /**
     * Style types are matched by simple name against these four classes only, and any other name
     * throws; libGDX's skin file names a style's full class, which it loads by reflection.
     */
    private static final Class<?>[] STYLE_TYPES = {Label.LabelStyle.class, Button.ButtonStyle.class,
            TextButton.TextButtonStyle.class, ImageButton.ImageButtonStyle.class};
    private final Map<Class<?>, Map<String, Object>> resources = new HashMap<Class<?>, Map<String, Object>>();
    private final Map<Class<?>, Map<String, Object>> styles = new HashMap<Class<?>, Map<String, Object>>();
    private final Texture texture;

    public Skin(FileHandle skinFile, Texture texture) {
        this.texture = texture;
        try {
            JSONObject json = new JSONObject(skinFile.readString());
            JSONObject colors = json.optJSONObject("colors");
            for (Iterator<String> it = keys(colors); it.hasNext(); ) {
                String name = it.next();
                put(resources, Color.class, name, color(colors.getJSONObject(name)));
            }
            JSONObject regions = json.optJSONObject("regions");
            for (Iterator<String> it = keys(regions); it.hasNext(); ) {
                String name = it.next();
                JSONArray r = regions.getJSONArray(name);
                TextureRegion region = new TextureRegion(texture);
                region.setRegion(r.getInt(0), r.getInt(1), r.getInt(2), r.getInt(3));
                put(resources, TextureRegion.class, name, region);
            }
            JSONObject all = json.optJSONObject("styles");
            for (Iterator<String> it = keys(all); it.hasNext(); ) {
                String typeName = it.next();
                Class<?> type = styleType(typeName);
                JSONObject named = all.getJSONObject(typeName);
                for (Iterator<String> names = named.keys(); names.hasNext(); ) {
                    String name = names.next();
                    put(styles, type, name, style(type, named.getJSONObject(name)));
                }
            }
        } catch (Exception e) {
            throw new GdxRuntimeException("Error reading skin file: " + skinFile, e);
        }
    }

    private static Iterator<String> keys(JSONObject json) {
        return json == null ? new JSONObject().keys() : json.keys();
    }

    private static Color color(JSONObject c) {
        return new Color((float) c.optDouble("r", 0), (float) c.optDouble("g", 0), (float) c.optDouble("b", 0),
                (float) c.optDouble("a", 1));
    }

    private static Class<?> styleType(String simpleName) {
        for (Class<?> type : STYLE_TYPES)
            if (type.getSimpleName().equals(simpleName)) return type;
        throw new GdxRuntimeException("Unknown style type: " + simpleName);
    }

    private Object style(Class<?> type, JSONObject json) throws Exception {
        Object style = type.getConstructor().newInstance();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String key = it.next();
            Field field = type.getField(key);
            Class<?> fieldType = field.getType();
            Object value = json.get(key);
            if (fieldType == float.class) field.setFloat(style, (float) json.getDouble(key));
            else if (fieldType == int.class) field.setInt(style, json.getInt(key));
            else if (fieldType == boolean.class) field.setBoolean(style, json.getBoolean(key));
            else if (value instanceof JSONObject && fieldType == Color.class) field.set(style, color((JSONObject) value));
            else field.set(style, getResource(json.getString(key), fieldType));
        }
        return style;
    }

    private static void put(Map<Class<?>, Map<String, Object>> map, Class<?> type, String name, Object value) {
        Map<String, Object> named = map.get(type);
        if (named == null) map.put(type, named = new HashMap<String, Object>());
        named.put(name, value);
    }

    private static Object get(Map<Class<?>, Map<String, Object>> map, Class<?> type, String name) {
        Map<String, Object> named = map.get(type);
        return named == null ? null : named.get(name);
    }

    /** Named resource of the type; a NinePatch is made from the region of that name. */
    @SuppressWarnings("unchecked")
    public <T> T getResource(String name, Class<T> type) {
        Object resource = get(resources, type, name);
        if (resource == null && type == NinePatch.class) resource = new NinePatch(getResource(name, TextureRegion.class));
        if (resource == null) throw new GdxRuntimeException("No " + type.getSimpleName() + " named: " + name);
        return (T) resource;
    }

    @SuppressWarnings("unchecked")
    public <T> T getStyle(String name, Class<T> type) {
        Object style = get(styles, type, name);
        if (style == null) throw new GdxRuntimeException("No " + type.getSimpleName() + " style named: " + name);
        return (T) style;
    }

    public Color getColor(String name) {
        return getResource(name, Color.class);
    }

    public TextureRegion getRegion(String name) {
        return getResource(name, TextureRegion.class);
    }

    public void dispose() {
        resources.clear();
        styles.clear();
        texture.dispose();
    }
}
