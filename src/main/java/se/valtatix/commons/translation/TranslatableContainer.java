package se.valtatix.commons.translation;

/**
 * Base class of the classes that hold a bundle's Translatable constants.
 */
public abstract class TranslatableContainer {

}
