// Stand-in for the Paper API.
package org.bukkit.configuration.file;

public class YamlConfigurationOptions {

    private String header;

    public String header() {
        return header;
    }

    public YamlConfigurationOptions header(String header) {
        this.header = header;
        return this;
    }

    // The stand-in always copies defaults in, see YamlConfiguration.addDefault.
    public YamlConfigurationOptions copyDefaults(boolean copyDefaults) {
        return this;
    }
}
