/*
 * Serializable pair of Statistics snapshots stored as today and month. Each snapshot carries an
 * id, a member count and three float amounts.
 */
package com.brilezo.model.sma;

import java.io.Serializable;

public class ShopStatistics implements Serializable {
    private Statistics today;
    private Statistics month;

    public Statistics getToday() {
        return today;
    }

    public void setToday(Statistics today) {
        this.today = today;
    }

    public Statistics getMonth() {
        return month;
    }

    public void setMonth(Statistics month) {
        this.month = month;
    }

    @Override
    public String toString() {
        // A null snapshot prints as null through string concatenation instead of throwing.
        return "ShopStatistics{" +
                "today=" + today +
                ", month=" + month +
                '}';
    }

    /**
     * A non-static inner class, so each instance needs an enclosing ShopStatistics, created as
     * shop.new Statistics(). Serializing it also serializes that enclosing object, which works
     * because ShopStatistics is Serializable too.
     */
    public class Statistics implements Serializable {
        private int id;
        /**
         * These amounts are floats, so values beyond about seven significant digits are rounded.
         */
        private float cash;
        private float union;
        private int member;
        private float consume;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public float getCash() {
            return cash;
        }

        public void setCash(float cash) {
            this.cash = cash;
        }

        public float getUnion() {
            return union;
        }

        public void setUnion(float union) {
            this.union = union;
        }

        public int getMember() {
            return member;
        }

        public void setMember(int member) {
            this.member = member;
        }

        public float getConsume() {
            return consume;
        }

        public void setConsume(float consume) {
            this.consume = consume;
        }

        @Override
        public String toString() {
            return "Statistics{" +
                    "id=" + id +
                    ", cash=" + cash +
                    ", union=" + union +
                    ", member=" + member +
                    ", consume=" + consume +
                    '}';
        }
    }
}
