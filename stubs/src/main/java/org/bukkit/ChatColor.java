// Stand-in for the Bukkit API: chat formats, each printing as its colour code.
package org.bukkit;

public enum ChatColor {
    BLUE('9'), GREEN('a'), RED('c'), GOLD('6'), BOLD('l');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
