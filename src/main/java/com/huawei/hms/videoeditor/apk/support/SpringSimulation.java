/*
 * Models a damped spring of mass 1 moving from startValue toward endValue. updateSolver reads
 * stiffness, damping, the start offset and startVelocity and picks a closed-form Solver for the
 * critically damped, overdamped or underdamped case, giving position and velocity over time
 * relative to endValue. Only updateSolver replaces the solver, so it must run again after public
 * fields change; isAtRest decides when motion may stop.
 */
package com.huawei.hms.videoeditor.apk.support;

public final class SpringSimulation {
    public float startValue = 0.0F;
    public float startVelocity = 0.0F;
    public float endValue = 1.0F;
    public float valueAccuracy = 0.001F;
    public float stiffness = 228.0F;
    public float damping = 30.0F;
    public float velocityAccuracy = 0.0625F;

    /**
     * Until updateSolver runs, position and velocity are both 0.
     */
    public SpringSimulation.Solver solver = new SpringSimulation.NoOpSolver();

    public final class CriticallyDampedSolver implements SpringSimulation.Solver {
        public float velocity;
        public float decayRate;
        public float offset;

        public CriticallyDampedSolver(float offset, float velocity, float decayRate) {
            this.offset = offset;
            this.velocity = velocity;
            this.decayRate = decayRate;
        }

        @Override
        public final float getPosition(float time) {
            double linearTerm = this.velocity * time + this.offset;
            // Math.pow with e is exp, so this is (velocity * t + offset) * e^(decayRate * t).
            return (float)(Math.pow(2.718281828459045D, (double)(this.decayRate * time)) * linearTerm);
        }

        @Override
        public final float getVelocity(float time) {
            // Product-rule derivative of getPosition; at time 0 it equals startVelocity.
            return this.velocity * (float)Math.pow(2.718281828459045D, (double)(this.decayRate * time)) + (this.velocity * time + this.offset) * this.decayRate * (float)Math.pow(2.718281828459045D, (double)(this.decayRate * time));
        }
    }

    public final class OverdampedSolver implements SpringSimulation.Solver {
        public float coefficientA;
        public float coefficientB;
        public float rateA;
        public float rateB;

        public OverdampedSolver(float coefficientA, float coefficientB, float rateA, float rateB) {
            this.coefficientA = coefficientA;
            this.coefficientB = coefficientB;
            this.rateA = rateA;
            this.rateB = rateB;
        }

        @Override
        public final float getPosition(float time) {
            // Sum of two exponentials; at time 0 it is coefficientA + coefficientB, the start
            // offset.
            return this.coefficientA * (float)Math.pow(2.718281828459045D, (double)(this.rateA * time)) + this.coefficientB * (float)Math.pow(2.718281828459045D, (double)(this.rateB * time));
        }

        @Override
        public final float getVelocity(float time) {
            return this.coefficientA * this.rateA * (float)Math.pow(2.718281828459045D, (double)(this.rateA * time)) + this.coefficientB * this.rateB * (float)Math.pow(2.718281828459045D, (double)(this.rateB * time));
        }
    }

    public final class UnderdampedSolver implements SpringSimulation.Solver {
        public float cosCoefficient;
        public float sinCoefficient;
        public float angularFrequency;
        public float decay;

        public UnderdampedSolver(float cosCoefficient, float sinCoefficient, float angularFrequency, float decay) {
            this.cosCoefficient = cosCoefficient;
            this.sinCoefficient = sinCoefficient;
            this.angularFrequency = angularFrequency;
            this.decay = decay;
        }

        @Override
        public final float getPosition(float time) {
            // Decaying oscillation; at time 0 it returns cosCoefficient, the start offset.
            return (float)Math.pow(2.718281828459045D, (double)(this.decay * time)) * (this.cosCoefficient * (float)Math.cos((double)(this.angularFrequency * time)) + this.sinCoefficient * (float)Math.sin((double)(this.angularFrequency * time)));
        }

        @Override
        public final float getVelocity(float time) {
            return (this.cosCoefficient * (float)Math.cos((double)(this.angularFrequency * time)) + this.sinCoefficient * (float)Math.sin((double)(this.angularFrequency * time))) * (this.decay * (float)Math.pow(2.718281828459045D, (double)(this.decay * time))) + (float)Math.pow(2.718281828459045D, (double)(this.decay * time)) * (this.sinCoefficient * this.angularFrequency * (float)Math.cos((double)(this.angularFrequency * time)) - this.angularFrequency * this.cosCoefficient * (float)Math.sin((double)(this.angularFrequency * time)));
        }
    }

    public interface Solver {
        float getPosition(float time);

        float getVelocity(float time);
    }
    public final class NoOpSolver implements SpringSimulation.Solver {
        @Override
        public final float getPosition(float time) {
            return 0.0F;
        }

        @Override
        public final float getVelocity(float time) {
            return 0.0F;
        }
    }

    public final SpringSimulation updateSolver() {
        // Solvers work in this offset, so at time 0 getPosition returns startValue - endValue.
        float displacement = this.startValue - this.endValue;
        double dampingDouble = (double)this.damping;
        float dampingValue = this.damping;
        // Discriminant of r^2 + damping * r + stiffness = 0 selects the case. Defaults give 900 -
        // 912 = -12, so the default spring is underdamped.
        float discriminant = dampingValue * dampingValue - 4.0F * this.stiffness;
        // Needs exact float equality; for example damping 20 and stiffness 100 give 0 and a decay
        // rate of -10.
        if (discriminant == 0.0F) {
            float decayRate = -dampingValue / 2.0F;
            // Chosen so the velocity at time 0 equals startVelocity.
            float velocity = this.startVelocity - decayRate * displacement;
            this.solver = new CriticallyDampedSolver(displacement, velocity, decayRate);
        } else if (discriminant > 0.0F) {
            // Example: damping 30 and stiffness 100 give discriminant 500 and roots about -26.18
            // and -3.82.
            float rootA = (float)((-dampingDouble - Math.sqrt((double)discriminant)) / 2.0D);
            float rootB = (float)((-dampingDouble + Math.sqrt((double)discriminant)) / 2.0D);
            float rootDiff = rootB - rootA;
            // Roots closer than 1e-6 keep the previous solver, the no-op one if none was built
            // yet.
            if (Math.abs(rootDiff) < 1.0E-6F) {
                this.solver = this.solver;
            } else {
                // Solves A + B = offset and A * rootA + B * rootB = startVelocity; with the
                // example above, start 0, end 1, velocity 0 give B about -1.171 and A about 0.171.
                float coefficientB = (this.startVelocity - rootA * displacement) / rootDiff;
                displacement -= coefficientB;
                this.solver = new OverdampedSolver(displacement, coefficientB, rootA, rootB);
            }
        } else {
            // Now the angular frequency. Defaults give sqrt(12) / 2 ≈ 1.732 and decay -15; start
            // 0, end 1, velocity 0 give sinCoefficient -15 / 1.732 ≈ -8.66.
            discriminant = (float)(Math.sqrt((double)(-discriminant)) / 2.0D);
            float decay = -this.damping / 2.0F;
            float sinCoefficient = (this.startVelocity - decay * displacement) / discriminant;
            this.solver = new UnderdampedSolver(displacement, sinCoefficient, discriminant, decay);
        }

        // Returns this so calls can be chained.
        return this;
    }

    @Override
    public final String toString() {
        // Mass and timeEstimateSpan are printed as fixed values, not fields.
        return "Spring{startValue=" + this.startValue + ", startVelocity=" + this.startVelocity + ", endValue=" + this.endValue + ", valueAccuracy=" + this.valueAccuracy + ", stiffness=" + this.stiffness + ", damping=" + this.damping + ", mass=" + 1.0F + ", timeEstimateSpan=" + 0.001F + ", calcSpring=" + this.solver + ", velocityAccuracy=" + this.velocityAccuracy + '}';
    }

    public final boolean isAtRest(float value, float velocity) {
        // Both tests are strict: with defaults the speed must be under 0.0625 and the distance to
        // endValue under 0.001.
        return (double)Math.abs(velocity) < (double)this.velocityAccuracy && (double)Math.abs(value - this.endValue) < (double)this.valueAccuracy;
    }
}
