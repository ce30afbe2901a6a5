/*
 * A Skin that serves bitmap fonts at any size by scaling one of four base font files. getResource
 * intercepts font lookups named "<weight>_<size>". getScaledFont maps the requested size to the
 * smallest base size at or above it (14, 18, 24, or 52 for anything larger) and caches glyph data
 * per base font and requested size. It then builds a new BitmapFont on the skin's texture region.
 * The caches are static, shared by all instances, and emptied by disposeOnFinish.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.util.Utility;

import java.util.HashMap;
import java.util.Map;

public class CustomSkin extends Skin {

    private static Map<String, Map<Float, BitmapFont.BitmapFontData>> bitmapFontData = new HashMap<String, Map<Float, BitmapFont.BitmapFontData>>();
    private static Map<String, String> fontFileMap = new HashMap<String, String>();
    private static float VERY_SMALL_BITMAP_FONT_SIZE = 14.0f;
    private static float SMALL_BITMAP_FONT_SIZE = 18.0f;
    private static float LARGE_BITMAP_FONT_SIZE = 24.0f;
    private static float VERY_LARGE_BITMAP_FONT_SIZE = 52.0f;

    public enum FontWeight {
        BOLD,
        NORMAL,
        SHADOW,
        EXTRABOLD
    }

    public enum FontColor {
        CUSTOMBROWN,
        WHITE
    }

    public CustomSkin (FileHandle skinFile, FileHandle textureFile) {
        // The skin texture is loaded in Config.DEFAULT_TEXTURE_FORMAT without mipmaps.
        super(skinFile, new Texture(textureFile, Config.DEFAULT_TEXTURE_FORMAT, false));
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getResource (String name, Class<T> type) {
        if (type == BitmapFont.class) {
            // For example, "bold_20" gives weight BOLD and size 20. A name with no number after an
            // underscore throws on indexing or parsing, and an unknown weight makes valueOf throw.
            String[] fontData = name.split("_");
            int requiredSize = Integer.parseInt(fontData[1]);
            FontWeight weight = CustomSkin.FontWeight.valueOf(Utility.toUpperCase(fontData[0]));
            return (T)getScaledFont(requiredSize, weight);
        } else {
            return super.getResource(name, type);
        }
    }

    public Label.LabelStyle getStyle (LabelStyleName labelStyleName) {
        return getStyle(labelStyleName.getName(), Label.LabelStyle.class);
    }

    public TextButton.TextButtonStyle getStyle (TextButtonStyleName textButtonStyleName) {
        return getStyle(textButtonStyleName.getName(), TextButton.TextButtonStyle.class);
    }

    public Label.LabelStyle getLabelStyle(int requiredSize, FontWeight weight, FontColor color) {
        BitmapFont font = getScaledFont(requiredSize, weight);
        return new Label.LabelStyle(font, getColor(color));
    }

    public TextButton.TextButtonStyle getTextButtonStyle(int requiredSize, FontWeight weight, FontColor color) {
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        style.font = getScaledFont(requiredSize, weight);
        style.fontColor = getColor(color);
        return style;
    }

    private Color getColor (FontColor color) {
        // Colours are looked up by the lower-cased enum name; for example, CUSTOMBROWN becomes
        // "custombrown".
        return super.getColor(Utility.toLowerCase(color.name()));
    }

    /**
     * For example, SHADOW at size 20 gives "shadow-24".
     */
    private static String getParentFontName(FontWeight weight, float requiredSize) {
        return Utility.toLowerCase(weight.name()) + "-" + ((int)getParentFontSize(requiredSize));
    }

    /**
     * Any size above 24 maps to 52, so sizes over 52 are scaled up rather than down.
     */
    private static float getParentFontSize(float requiredSize) {
        float size = VERY_LARGE_BITMAP_FONT_SIZE;
        if(requiredSize <= VERY_SMALL_BITMAP_FONT_SIZE) {
            size = VERY_SMALL_BITMAP_FONT_SIZE;
        } else if(requiredSize <= SMALL_BITMAP_FONT_SIZE) {
            size = SMALL_BITMAP_FONT_SIZE;
        } else if(requiredSize <= LARGE_BITMAP_FONT_SIZE) {
            size = LARGE_BITMAP_FONT_SIZE;
        }
        return size;
    }
    
    /**
     * The font file is "skin/<name>.fnt". Calling this again for a name replaces its size cache
     * with an empty map.
     */
    public static void addParentFont(String parentFontName) {
        String fontFilePath = "skin/" + parentFontName + ".fnt";
        bitmapFontData.put(parentFontName, new HashMap<Float, BitmapFont.BitmapFontData>());
        fontFileMap.put(parentFontName, fontFilePath);
    }
    
    private BitmapFont getScaledFont(float requiredSize, FontWeight weight){
        String parentFontName = getParentFontName(weight, requiredSize);
        if(bitmapFontData.containsKey(parentFontName) == false) {
            addParentFont(parentFontName);
        }
        
        Map<Float, BitmapFont.BitmapFontData> dataMap = bitmapFontData.get(parentFontName);
        boolean scaleFont = false;
        // Scaling is requested only when data for this size is first created. Later calls build
        // the font on the same cached data object.
        if(dataMap.containsKey(requiredSize) == false) {
            Gdx.app.debug(getClass().getName(), "Creating data for font : "  + parentFontName + " Size : " + requiredSize);
            BitmapFont.BitmapFontData data = new BitmapFont.BitmapFontData(Gdx.files.internal(fontFileMap.get(parentFontName)), false);
            dataMap.put(requiredSize, data);
            if(requiredSize != getParentFontSize(requiredSize)) {
                scaleFont = true;
            }
        }
        BitmapFont newFont = new BitmapFont(dataMap.get(requiredSize), getRegion(parentFontName.replace("_", "-")), false);
        
        if(scaleFont == true) {
            // For example, a requested size of 20 uses parent size 24 and a scale of 20/24 ≈ 0.83.
            newFont.setScale(requiredSize/getParentFontSize(requiredSize));
        }
        return newFont;
    }
    
    /**
     * Clears both static caches, so the next font request reloads its data from the font file.
     */
    public static void disposeOnFinish() {
        fontFileMap.clear();
        bitmapFontData.clear();
    }
}
