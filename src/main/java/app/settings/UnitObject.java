/*
 * Provides a shared INSTANCE whose toString returns the text kotlin.Unit.
 */
package app.settings;

public final class UnitObject extends Object {
   public static final UnitObject INSTANCE = new UnitObject();

   @Override
   public String toString() {
      return "kotlin.Unit";
   }
}
