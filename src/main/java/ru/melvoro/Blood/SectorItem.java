/*
 * Declares an empty final class with no fields or methods of its own.
 */
package ru.melvoro.Blood;

public final class SectorItem
{
}
