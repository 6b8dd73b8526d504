/*
 * A scalar variable whose arithmetic returns new FmTemporaryVariable results. Integer math is used
 * when both sides report isInteger, and double math otherwise. Against an array operand, multiply
 * and add hand off to the array, subtract negates the array's result, and divide and exponent
 * throw. multiply, divide, add and subtract record both operands through addDependency, but
 * exponent records none.
 */
package com.nornetec.arielle.model.scores;

import com.google.common.collect.ImmutableList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Variable holding a single numeric value.
 */
public class FmSingleValueVariable extends FmVariable
{
    private static final Logger log = LoggerFactory.getLogger(FmSingleValueVariable.class);


    public FmSingleValueVariable(Number value)
    {
        super(value);
    }

    @Override
    public ImmutableList<? extends Number> getCallParameters()
    {
        // The value is exposed as a one-element list of its double form.
        return ImmutableList.of(doubleValue());
    }

    @Override
    public boolean isArray()
    {
        return false;
    }


    @Override
    public FmVariable multiply(FmVariable operand)
    {
        if (operand.isArray()) {
            // The array operand computes the result, with this value as its operand.
            return operand.multiply(this);
        }

        FmTemporaryVariable result;

        if (this.isInteger() && operand.isInteger()) {
            // int arithmetic wraps on overflow, as Java int does.
            result = new FmTemporaryVariable(intValue() * operand.intValue());
        } else {
            result = new FmTemporaryVariable(doubleValue() * operand.doubleValue());
        }

        result.addDependency(this, operand);

        return result;

    }

    @Override
    public FmVariable divide(FmVariable operand)
    {
        if (operand.isArray()) {
            throw new UnsupportedOperationException();
        }

        // Division always uses doubles, so 7/2 gives 3.5, and a zero divisor gives an infinity or
        // NaN.
        FmTemporaryVariable result = new FmTemporaryVariable(doubleValue() / operand.doubleValue());
        result.addDependency(this, operand);

        return result;

    }

    @Override
    public FmVariable add(FmVariable operand)
    {
        if (operand.isArray()) {
            return operand.add(this);
        }

        FmTemporaryVariable result;
        if (this.isInteger() && operand.isInteger()) {
            result = new FmTemporaryVariable(intValue() + operand.intValue());
        } else {
            result = new FmTemporaryVariable(doubleValue() + operand.doubleValue());
        }

        result.addDependency(this, operand);

        return result;
    }

    @Override
    public FmVariable subtract(FmVariable operand)
    {
        if (operand.isArray()) {
            // a minus an array is computed as -(array - a).
            return operand.subtract(this).multiply(new FmSingleValueVariable(-1));
        }

        FmTemporaryVariable result;

        if (this.isInteger() && operand.isInteger()) {
            result = new FmTemporaryVariable(intValue() - operand.intValue());
        } else {
            result = new FmTemporaryVariable(doubleValue() - operand.doubleValue());
        }


        result.addDependency(this, operand);

        return result;
    }

    @Override
    public FmVariable exponent(FmVariable operand)
    {
        if (operand.isArray()) {
            throw new UnsupportedOperationException();
        }

        // A non-negative integer exponent is multiplied out, so 2^10 gives 1024, and 0 gives 1.
        // Any other case goes through Math.pow.
        if (this.isInteger() && operand.isInteger() && operand.intValue() >= 0) {
            int base = intValue();
            int result = 1;
            for (int i = 0; i < operand.intValue(); i++) {
                result = result * base;
            }

            return new FmTemporaryVariable(result);
        }

        return new FmTemporaryVariable((Math.pow(doubleValue(), operand.doubleValue())));

    }

}
