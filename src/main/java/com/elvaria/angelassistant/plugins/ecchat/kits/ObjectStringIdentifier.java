/*
 * Declares one accessor that exposes an object's identity as a String.
 */
package com.elvaria.angelassistant.plugins.ecchat.kits;

public interface ObjectStringIdentifier
{
	String getId();
}
