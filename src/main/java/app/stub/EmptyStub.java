/*
 * Empty class that declares no fields, constructors or methods.
 */
package app.stub;

public class EmptyStub {
}
