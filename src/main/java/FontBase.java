/**
 * Empty abstract class declaring no fields or methods.
 */
public abstract class FontBase
{
}
