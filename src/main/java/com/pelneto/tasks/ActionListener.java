package com.pelneto.tasks;

/**
 * A marker interface with no methods.
 */
public interface ActionListener {
}
