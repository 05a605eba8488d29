package org.garrator.util;

/**
 * Marks a component that provides messages. It declares no members.
 */
public interface MessageProviderI {
}
