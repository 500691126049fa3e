/*
 * Realm model that holds one String, which it reads and writes through the generated proxy
 * interface's accessor pair.
 */
package com.weldanex.core.util.realm.parceler;

import io.realm.RealmObject;
import io.realm.com_weldanex_core_util_realm_parceler_RealmStringRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class RealmString extends RealmObject
    implements com_weldanex_core_util_realm_parceler_RealmStringRealmProxyInterface {
  public String      value;

  public RealmString() {
    // Only when Realm creates its proxy subclass does this bind the object to its Realm context;
    // plain instances skip the call.
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
  }

  @Override
  public String realmGet$value() {
    return value;
  }

  @Override
  public void realmSet$value(String value) {
    this.value = value;
  }
}
