/*
 * Empty marker type whose only role is implementing ParserInterface.
 */
package app.video;

public final class ParserMarker implements ParserInterface {}
