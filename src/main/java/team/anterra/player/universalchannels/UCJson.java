/*
 * Serializable holder for two inner objects, info and base, whose classes declare no fields.
 */
package team.anterra.player.universalchannels;

import java.io.Serializable;

public class UCJson implements Serializable {
    public Info info;
    public Base base;

    public class Info {
    }

    public class Base {
    }
}
