// Stand-in for Minecraft 1.21.1's Language: en_us names read from assets/<namespace>/lang/en_us.json.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> names = new HashMap<>();

    public static Language getInstance() { return INSTANCE; }

    /** Reads a namespace's lang file, if it ships one. */
    public void load(String namespace) {
        // Only en_us is read here, while Minecraft reads the selected language over en_us from
        // every resource pack.
        InputStream stream = Language.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json");
        if (stream == null) return;
        try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            Map<String, String> read = new Gson().fromJson(reader, new TypeToken<Map<String, String>>() {}.getType());
            names.putAll(read);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    public String getOrDefault(String key) { return names.getOrDefault(key, key); }
}
