// Stand-in for the accessor interface Realm's annotation processor generates for the app's RealmString model.
package io.realm;

public interface com_weldanex_core_util_realm_parceler_RealmStringRealmProxyInterface {
    String realmGet$value();

    void realmSet$value(String value);
}
