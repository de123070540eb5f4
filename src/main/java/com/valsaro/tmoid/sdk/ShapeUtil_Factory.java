/*
 * Supplies ShapeUtil objects to the Dagger graph, creating a new one on every get() call rather
 * than caching a shared instance.
 */
package com.valsaro.tmoid.sdk;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class ShapeUtil_Factory implements Factory<ShapeUtil> {
  private final MembersInjector<ShapeUtil> shapeUtilMembersInjector;

  public ShapeUtil_Factory(MembersInjector<ShapeUtil> shapeUtilMembersInjector) {
    this.shapeUtilMembersInjector = shapeUtilMembersInjector;
  }

  @Override
  public ShapeUtil get() {
    // Fields are injected before return, so callers never receive an uninjected ShapeUtil.
    return MembersInjectors.injectMembers(shapeUtilMembersInjector, new ShapeUtil());
  }

  public static Factory<ShapeUtil> create(MembersInjector<ShapeUtil> shapeUtilMembersInjector) {
    return new ShapeUtil_Factory(shapeUtilMembersInjector);
  }
}
