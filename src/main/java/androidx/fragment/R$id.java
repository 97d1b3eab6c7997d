/*
 * Groups three fixed integer id constants; the private constructor below keeps the class from
 * being instantiated.
 */
package androidx.fragment;

public final class R$id {
    private R$id() {
    }

    public static final int fragment_container_view_tag = 2131296615;
    public static final int special_effects_controller_view_tag = 2131297023;
    public static final int visible_removing_fragment_view_tag = 2131297148;
}
