/*
 * A mutable pair of base and extended positions that can be copied and compared field by field;
 * the default constructor gives base -1 and extension 0.
 */
package com.cydafen.animalringtones;

public class ComplexSndPosition
{
    public int basePosition;
    public int extPosition;

    public ComplexSndPosition()
    {
        basePosition = -1;
        extPosition = 0;
    }

    public ComplexSndPosition(ComplexSndPosition item)
    {
        basePosition = item.basePosition;
        extPosition = item.extPosition;
    }

    public ComplexSndPosition(int baseP, int extPos)
    {
        basePosition = baseP;
        extPosition = extPos;
    }

    public void copyFrom(ComplexSndPosition item)
    {
        basePosition = item.basePosition;
        extPosition = item.extPosition;
    }

    @Override
    public boolean equals(Object item)
    {
        if ( this == item )
            return true;
        // Equal when both fields match, e.g. (3,0) equals (3,0) but not (3,1); the argument is
        // cast, so it must be a ComplexSndPosition.
        if ( basePosition == ((ComplexSndPosition) item).basePosition &&
                extPosition == ((ComplexSndPosition) item).extPosition )
            return true;
        return false;
    }
}
