/*
 * Empty class that declares no fields, constructors or methods.
 */
package app.guide.internal;

public class ShapeSwitchMap {
}
