/*
 * Holds the program's shared numeric tables as public static fields of one class: a long run of
 * single int values, then a set of int arrays. Every value is a literal in its declaration. The
 * class's static initializer builds all of them the first time any field is touched. Nothing here
 * computes, checks or links one field to another at run time, so each field holds exactly the
 * literal beside it, and a field with no initializer holds Java's default 0. No field is final, so
 * all readers share the same slots: assigning an int field, or writing an element of an array,
 * changes what every later reader in the process sees.
 */
package app.resources;

/**
 * Declared final, so it cannot be subclassed. No constructor is written, so Java supplies a public
 * no-argument one. An instance carries nothing, though, since every member is static and is
 * reached through the class name.
 */
public final class ResourceIds {
  /**
   * None of these int fields is final, so none is a compile-time constant. Callers read the
   * current value at run time rather than having it copied into their own compiled code. For the
   * same reason these fields cannot be used as case labels in a switch statement or as annotation
   * values.
   */
  public static int attrValueA0 = 9;
  public static int attrValueA1 = 32;
  public static int attrValueA2 = 7;
  public static int attrValueA3 = 3;
  /**
   * The declaration order here does not follow the names and has no effect on the results. Every
   * initializer is a literal that depends on no other field, so reordering these lines leaves
   * every value unchanged.
   */
  public static int attrValueB0 = 10;
  public static int attrValueA4 = 12;
  public static int attrValueA5 = 2;
  public static int attrValueA6 = 34;
  public static int attrValueA7 = 17;
  public static int attrValueB1 = 33;
  public static int attrValueA8 = 5;
  public static int attrValueB2 = 8;
  public static int attrValueA9 = 57;
  public static int attrValueB3 = 4;
  /**
   * Values are not unique across fields. attrValueB5 holds 3 just like attrValueA3, and
   * attrValueA6 and attrValueC1 both hold 34. A value therefore cannot be mapped back to a single
   * field name.
   */
  public static int attrValueB5 = 3;
  public static int attrValueB7 = 18;
  /**
   * The names ending in 0 from A to M step up by one from 9: attrValueA0 is 9, attrValueB0 is 10,
   * this field is 11, and so on to attrValueM0 at 21. Each is its own literal, so changing one
   * never shifts the others.
   */
  public static int attrValueC0 = 11;
  public static int attrValueB8 = 6;
  public static int attrValueB9 = 58;
  public static int attrValueC1 = 34;
  public static int attrValueC2 = 9;
  public static int attrValueC3 = 5;
  public static int attrValueC4;
  public static int attrValueC5 = 4;
  public static int attrValueC7 = 19;
  public static int attrValueC8 = 7;
  /**
   * This run continues the lower-case 9-suffixed values, which end at attrValueLowerZ9 with 56.
   * attrValueA9 is 57, attrValueB9 is 58 and this field is 59.
   */
  public static int attrValueC9 = 59;
  public static int attrValueD0 = 12;
  public static int attrValueD1 = 35;
  public static int attrValueD2 = 10;
  public static int attrValueD3 = 6;
  public static int attrValueD4 = 1;
  public static int attrValueD7 = 20;
  public static int attrValueD8 = 8;
  public static int attrValueD9 = 62;
  public static int attrValueE0 = 13;
  public static int attrValueE1 = 36;
  public static int attrValueE2 = 11;
  public static int attrValueE3 = 7;
  public static int attrValueE4 = 2;
  public static int attrValueE5;
  public static int attrValueE7 = 21;
  public static int attrValueE8 = 9;
  public static int attrValueE9 = 63;
  public static int attrValueF0 = 14;
  public static int attrValueF1 = 37;
  public static int attrValueF2 = 12;
  public static int attrValueF3 = 8;
  public static int attrValueF4 = 3;
  /**
   * attrValueE5 reads 0 by default, and the 5-suffixed values step up by one per letter from
   * there. attrValueF5 is 1, attrValueG5 is 2, and so on to attrValueR5 at 13.
   */
  public static int attrValueF5 = 1;
  public static int attrValueF7 = 22;
  public static int attrValueF8 = 10;
  public static int attrValueF9 = 64;
  /**
   * This field has no initializer, so it reads 0. That 0 starts the single-letter run, which
   * climbs by one per letter: attrValueH is 1, attrValueI is 2, and so on to attrValueZ at 19,
   * since Z lies 19 letters after G.
   */
  public static int attrValueG;
  public static int attrValueG0 = 15;
  public static int attrValueG1 = 39;
  public static int attrValueG2 = 15;
  public static int attrValueG3 = 9;
  public static int attrValueG4 = 4;
  public static int attrValueG5 = 2;
  public static int attrValueG7 = 23;
  public static int attrValueG8 = 11;
  public static int attrValueG9 = 65;
  public static int attrValueH = 1;
  public static int attrValueH0 = 16;
  public static int attrValueH1 = 40;
  public static int attrValueH2 = 16;
  public static int attrValueH3 = 10;
  public static int attrValueH4 = 6;
  public static int attrValueH5 = 3;
  public static int attrValueH6;
  public static int attrValueH7 = 24;
  public static int attrValueH8 = 12;
  public static int attrValueH9 = 66;
  public static int attrValueI = 2;
  public static int attrValueI0 = 17;
  public static int attrValueI1 = 41;
  public static int attrValueI3 = 11;
  public static int attrValueI4 = 7;
  public static int attrValueI5 = 4;
  public static int attrValueI8 = 13;
  public static int attrValueI9 = 67;
  public static int attrValueJ = 3;
  public static int attrValueJ0 = 18;
  /**
   * attrValueJ2 reads 0. The 2-suffixed values before it climb from attrValueA2 at 7 to
   * attrValueH2 at 16. After attrValueO2, which also reads 0, attrValueP2 and attrValueQ2 give 1
   * and 2.
   */
  public static int attrValueJ2;
  public static int attrValueJ3 = 12;
  public static int attrValueJ4 = 8;
  public static int attrValueJ5 = 5;
  public static int attrValueJ8 = 14;
  public static int attrValueJ9 = 68;
  public static int attrValueK = 4;
  public static int attrValueK0 = 19;
  public static int attrValueK3 = 13;
  public static int attrValueK4 = 9;
  public static int attrValueK5 = 6;
  /**
   * attrValueK7 has no initializer, so it reads 0, although attrValueA7 to attrValueH7 run from 17
   * to 24. From here the 7-suffixed values start again at 1: attrValueL7 is 1, up to attrValueT7
   * at 9.
   */
  public static int attrValueK7;
  public static int attrValueK8 = 15;
  public static int attrValueK9 = 69;
  public static int attrValueL = 5;
  public static int attrValueL0 = 20;
  /**
   * attrValueL1 reads 0, and attrValueM1 and attrValueN1 follow with 1 and 2. In the same way
   * attrValueS1 reads 0 and is followed by attrValueT1 at 1 and attrValueU1 at 2.
   */
  public static int attrValueL1;
  public static int attrValueL3 = 14;
  public static int attrValueL4 = 10;
  public static int attrValueL5 = 7;
  public static int attrValueL7 = 1;
  public static int attrValueL8 = 16;
  public static int attrValueL9 = 70;
  public static int attrValueM = 6;
  public static int attrValueM0 = 21;
  public static int attrValueM1 = 1;
  public static int attrValueM3 = 15;
  public static int attrValueM5 = 8;
  public static int attrValueM6;
  public static int attrValueM7 = 2;
  public static int attrValueM8 = 17;
  public static int attrValueM9 = 71;
  public static int attrValueN = 7;
  public static int attrValueN0 = 23;
  public static int attrValueN1 = 2;
  public static int attrValueN3 = 16;
  public static int attrValueN5 = 9;
  public static int attrValueN7 = 3;
  public static int attrValueN8 = 18;
  public static int attrValueO = 8;
  public static int attrValueO2;
  public static int attrValueO3 = 19;
  /**
   * attrValueO4 reads 0, followed by attrValueP4 at 1, attrValueQ4 at 2 and attrValueR4 at 3. The
   * earlier 4-suffixed values run separately from attrValueD4 at 1 to attrValueL4 at 10.
   */
  public static int attrValueO4;
  public static int attrValueO5 = 10;
  public static int attrValueO6;
  public static int attrValueO7 = 4;
  public static int attrValueO8 = 19;
  /**
   * attrValueO9 reads 0, then attrValueP9 is 1 and attrValueQ9 is 2. attrValueT9 also reads 0, and
   * attrValueU9 to attrValueZ9 run from 1 to 6.
   */
  public static int attrValueO9;
  public static int attrValueP = 9;
  public static int attrValueP1;
  public static int attrValueP2 = 1;
  public static int attrValueP3 = 20;
  public static int attrValueP4 = 1;
  public static int attrValueP5 = 11;
  public static int attrValueP7 = 5;
  public static int attrValueP8 = 20;
  public static int attrValueP9 = 1;
  public static int attrValueQ = 10;
  public static int attrValueQ1 = 1;
  public static int attrValueQ2 = 2;
  public static int attrValueQ3 = 21;
  public static int attrValueQ4 = 2;
  public static int attrValueQ5 = 12;
  public static int attrValueQ7 = 6;
  public static int attrValueQ8 = 21;
  public static int attrValueQ9 = 2;
  public static int attrValueR = 11;
  public static int attrValueR0 = 3;
  public static int attrValueR4 = 3;
  public static int attrValueR5 = 13;
  public static int attrValueR7 = 7;
  public static int attrValueR8 = 22;
  public static int attrValueS = 12;
  public static int attrValueS1;
  public static int attrValueS3;
  /**
   * attrValueS6 reads 0, as do attrValueH6, attrValueM6 and attrValueO6. After it the 6-suffixed
   * values rise by one per letter, from attrValueT6 at 1 to attrValueZ6 at 7.
   */
  public static int attrValueS6;
  public static int attrValueS7 = 8;
  public static int attrValueS8 = 23;
  public static int attrValueT = 13;
  public static int attrValueT1 = 1;
  public static int attrValueT3 = 1;
  public static int attrValueT4;
  public static int attrValueT6 = 1;
  public static int attrValueT7 = 9;
  public static int attrValueT8 = 24;
  public static int attrValueT9;
  public static int attrValueU = 14;
  /**
   * attrValueU0 reads 0, and attrValueV0 to attrValueZ0 follow with 1 to 5. These overlap the
   * values of the earlier 0-suffixed fields, such as attrValueR0 at 3.
   */
  public static int attrValueU0;
  public static int attrValueU1 = 2;
  public static int attrValueU3 = 2;
  public static int attrValueU4 = 1;
  public static int attrValueU5;
  public static int attrValueU6 = 2;
  public static int attrValueU8 = 25;
  public static int attrValueU9 = 1;
  public static int attrValueV = 15;
  public static int attrValueV0 = 1;
  public static int attrValueV3 = 3;
  public static int attrValueV5 = 1;
  public static int attrValueV6 = 3;
  public static int attrValueV8 = 26;
  public static int attrValueV9 = 2;
  public static int attrValueW = 16;
  public static int attrValueW0 = 2;
  /**
   * attrValueW4 reads 0, and attrValueX4 follows with 1. attrValueT4 likewise reads 0, with
   * attrValueU4 at 1.
   */
  public static int attrValueW4;
  public static int attrValueW5 = 2;
  public static int attrValueW6 = 4;
  public static int attrValueW8 = 27;
  public static int attrValueW9 = 3;
  public static int attrValueX = 17;
  public static int attrValueX0 = 3;
  public static int attrValueX3 = 1;
  public static int attrValueX4 = 1;
  public static int attrValueX5 = 3;
  public static int attrValueX6 = 5;
  public static int attrValueX8 = 28;
  public static int attrValueX9 = 4;
  public static int attrValueY = 18;
  public static int attrValueY0 = 4;
  public static int attrValueY3 = 2;
  public static int attrValueY5 = 4;
  public static int attrValueY6 = 6;
  public static int attrValueY8 = 29;
  public static int attrValueY9 = 5;
  public static int attrValueZ = 19;
  public static int attrValueZ0 = 5;
  public static int attrValueZ3 = 3;
  public static int attrValueZ5 = 5;
  public static int attrValueZ6 = 7;
  public static int attrValueZ8 = 30;
  public static int attrValueZ9 = 6;

  /**
   * The lower-case names form a second set whose values overlap the upper-case ones. For example
   * attrValueLowerA0 at 20 equals attrValueL0, so the two sets cannot be told apart by value
   * alone.
   */
  public static int attrValueLowerA0 = 20;
  public static int attrValueLowerA1 = 6;
  public static int attrValueLowerA4 = 4;
  public static int attrValueLowerA5;
  public static int attrValueLowerA6 = 6;
  public static int attrValueLowerA7 = 8;
  public static int attrValueLowerA9 = 31;
  public static int attrValueLowerAa = 7;
  public static int attrValueLowerB0 = 21;
  public static int attrValueLowerB1 = 7;
  public static int attrValueLowerB4 = 6;
  public static int attrValueLowerB5 = 1;
  public static int attrValueLowerB6 = 7;
  public static int attrValueLowerB7 = 9;
  public static int attrValueLowerB8;
  public static int attrValueLowerB9 = 32;
  /**
   * The 1-suffixed lower-case values rise by one per letter with no gap, from attrValueLowerA1 at
   * 6 through this field at 8 to attrValueLowerZ1 at 31, since 6 + 25 = 31.
   */
  public static int attrValueLowerC1 = 8;
  public static int attrValueLowerC4 = 7;
  public static int attrValueLowerC5 = 2;
  public static int attrValueLowerC6 = 8;
  /**
   * The 9-suffixed lower-case values also cover all 26 letters without a gap: attrValueLowerA9 is
   * 31, this field is 33, and attrValueLowerZ9 is 56.
   */
  public static int attrValueLowerC9 = 33;
  public static int attrValueLowerD0 = 1;
  public static int attrValueLowerD1 = 9;
  public static int attrValueLowerD4 = 8;
  public static int attrValueLowerD6 = 9;
  public static int attrValueLowerD9 = 34;
  public static int attrValueLowerE0 = 2;
  public static int attrValueLowerE1 = 10;
  public static int attrValueLowerE4 = 9;
  /**
   * attrValueLowerE5 reads 0, then attrValueLowerF5 is 1 and attrValueLowerG5 is 2. The same shape
   * appears just above: attrValueLowerA5 reads 0, attrValueLowerB5 is 1 and attrValueLowerC5 is 2.
   */
  public static int attrValueLowerE5;
  public static int attrValueLowerE6 = 10;
  public static int attrValueLowerE7 = 2;
  public static int attrValueLowerE9 = 35;
  public static int attrValueLowerF0 = 3;
  public static int attrValueLowerF1 = 11;
  public static int attrValueLowerF5 = 1;
  public static int attrValueLowerF6 = 11;
  public static int attrValueLowerF7 = 3;
  public static int attrValueLowerF8;
  public static int attrValueLowerF9 = 36;
  public static int attrValueLowerG0 = 4;
  public static int attrValueLowerG1 = 12;
  public static int attrValueLowerG3;
  /**
   * attrValueLowerG4 reads 0, and the next 4-suffixed values count up from it: attrValueLowerH4 is
   * 1, and so on to attrValueLowerP4 at 9. attrValueLowerG3 also reads 0, with attrValueLowerH3 at
   * 1.
   */
  public static int attrValueLowerG4;
  public static int attrValueLowerG5 = 2;
  public static int attrValueLowerG6 = 12;
  public static int attrValueLowerG7 = 4;
  public static int attrValueLowerG8 = 1;
  public static int attrValueLowerG9 = 37;
  public static int attrValueLowerH0 = 5;
  public static int attrValueLowerH1 = 13;
  public static int attrValueLowerH3 = 1;
  public static int attrValueLowerH4 = 1;
  public static int attrValueLowerH6 = 13;
  public static int attrValueLowerH7 = 5;
  public static int attrValueLowerH8 = 2;
  public static int attrValueLowerH9 = 38;
  public static int attrValueLowerI0 = 6;
  public static int attrValueLowerI1 = 14;
  public static int attrValueLowerI4 = 2;
  public static int attrValueLowerI6 = 14;
  public static int attrValueLowerI7 = 6;
  public static int attrValueLowerI8 = 3;
  public static int attrValueLowerI9 = 39;
  public static int attrValueLowerJ0 = 7;
  public static int attrValueLowerJ1 = 15;
  public static int attrValueLowerJ2;
  public static int attrValueLowerJ4 = 3;
  public static int attrValueLowerJ5;
  public static int attrValueLowerJ6 = 15;
  public static int attrValueLowerJ8 = 4;
  public static int attrValueLowerJ9 = 40;
  public static int attrValueLowerK0 = 8;
  public static int attrValueLowerK1 = 16;
  public static int attrValueLowerK2 = 2;
  public static int attrValueLowerK3;
  public static int attrValueLowerK4 = 4;
  public static int attrValueLowerK5 = 1;
  public static int attrValueLowerK6 = 16;
  public static int attrValueLowerK7;
  public static int attrValueLowerK8 = 5;
  public static int attrValueLowerK9 = 41;
  /**
   * attrValueLowerL reads 0, and the single-letter lower-case names then count up: attrValueLowerM
   * is 1, and so on to attrValueLowerT at 8.
   */
  public static int attrValueLowerL;
  public static int attrValueLowerL1 = 17;
  public static int attrValueLowerL2 = 3;
  public static int attrValueLowerL3 = 1;
  public static int attrValueLowerL4 = 5;
  public static int attrValueLowerL5 = 2;
  /**
   * The 6-suffixed lower-case values climb by one from attrValueLowerA6 at 6 to attrValueLowerV6
   * at 27. attrValueLowerW6 is then 30, and the last three follow it up to attrValueLowerZ6 at 33.
   */
  public static int attrValueLowerL6 = 17;
  public static int attrValueLowerL7 = 2;
  public static int attrValueLowerL8 = 6;
  public static int attrValueLowerL9 = 42;
  public static int attrValueLowerM = 1;
  public static int attrValueLowerM1 = 18;
  public static int attrValueLowerM2 = 4;
  public static int attrValueLowerM3 = 2;
  public static int attrValueLowerM4 = 6;
  public static int attrValueLowerM5 = 3;
  public static int attrValueLowerM6 = 18;
  public static int attrValueLowerM7 = 3;
  public static int attrValueLowerM8 = 7;
  public static int attrValueLowerM9 = 43;
  public static int attrValueLowerN = 2;
  /**
   * attrValueLowerN0 reads 0, followed by attrValueLowerO0 at 1 and attrValueLowerP0 at 2.
   * attrValueLowerR0 below also reads 0, and attrValueLowerS0 to attrValueLowerZ0 follow with 1 to
   * 8.
   */
  public static int attrValueLowerN0;
  public static int attrValueLowerN1 = 19;
  public static int attrValueLowerN2 = 5;
  public static int attrValueLowerN3 = 3;
  public static int attrValueLowerN4 = 7;
  public static int attrValueLowerN5 = 4;
  public static int attrValueLowerN6 = 19;
  public static int attrValueLowerN7 = 4;
  public static int attrValueLowerN8 = 8;
  public static int attrValueLowerN9 = 44;
  public static int attrValueLowerO = 3;
  public static int attrValueLowerO0 = 1;
  public static int attrValueLowerO1 = 20;
  public static int attrValueLowerO2 = 6;
  public static int attrValueLowerO4 = 8;
  public static int attrValueLowerO6 = 20;
  public static int attrValueLowerO7 = 5;
  public static int attrValueLowerO8 = 9;
  public static int attrValueLowerO9 = 45;
  public static int attrValueLowerP = 4;
  public static int attrValueLowerP0 = 2;
  public static int attrValueLowerP1 = 21;
  public static int attrValueLowerP4 = 9;
  public static int attrValueLowerP6 = 21;
  public static int attrValueLowerP7 = 6;
  public static int attrValueLowerP8 = 10;
  public static int attrValueLowerP9 = 46;
  public static int attrValueLowerQ = 5;
  public static int attrValueLowerQ1 = 22;
  public static int attrValueLowerQ2;
  public static int attrValueLowerQ3;
  public static int attrValueLowerQ6 = 22;
  public static int attrValueLowerQ7 = 7;
  public static int attrValueLowerQ8 = 12;
  public static int attrValueLowerQ9 = 47;
  public static int attrValueLowerR = 6;
  public static int attrValueLowerR0;
  public static int attrValueLowerR1 = 23;
  public static int attrValueLowerR2 = 1;
  public static int attrValueLowerR3 = 1;
  /**
   * attrValueLowerR4 reads 0. attrValueLowerS4 to attrValueLowerY4 then run from 1 to 7, and
   * attrValueLowerZ4 is 11.
   */
  public static int attrValueLowerR4;
  public static int attrValueLowerR6 = 23;
  public static int attrValueLowerR7 = 8;
  public static int attrValueLowerR8 = 14;
  public static int attrValueLowerR9 = 48;
  public static int attrValueLowerS = 7;
  public static int attrValueLowerS0 = 1;
  public static int attrValueLowerS1 = 24;
  public static int attrValueLowerS3 = 2;
  public static int attrValueLowerS4 = 1;
  public static int attrValueLowerS6 = 24;
  public static int attrValueLowerS7 = 9;
  public static int attrValueLowerS9 = 49;
  public static int attrValueLowerT = 8;
  public static int attrValueLowerT0 = 2;
  public static int attrValueLowerT1 = 25;
  public static int attrValueLowerT2;
  public static int attrValueLowerT3 = 3;
  public static int attrValueLowerT4 = 2;
  public static int attrValueLowerT6 = 25;
  public static int attrValueLowerT7 = 10;
  public static int attrValueLowerT8;
  public static int attrValueLowerT9 = 50;
  public static int attrValueLowerU0 = 3;
  public static int attrValueLowerU1 = 26;
  public static int attrValueLowerU2 = 1;
  public static int attrValueLowerU3 = 4;
  public static int attrValueLowerU4 = 3;
  public static int attrValueLowerU6 = 26;
  public static int attrValueLowerU7 = 11;
  public static int attrValueLowerU9 = 51;
  public static int attrValueLowerV0 = 4;
  public static int attrValueLowerV1 = 27;
  public static int attrValueLowerV2 = 2;
  public static int attrValueLowerV3 = 5;
  public static int attrValueLowerV4 = 4;
  public static int attrValueLowerV6 = 27;
  public static int attrValueLowerV7 = 12;
  public static int attrValueLowerV8;
  public static int attrValueLowerV9 = 52;
  /**
   * attrValueLowerW reads 0, and attrValueLowerX and attrValueLowerY follow with 1 and 2.
   */
  public static int attrValueLowerW;
  public static int attrValueLowerW0 = 5;
  public static int attrValueLowerW1 = 28;
  public static int attrValueLowerW2 = 3;
  public static int attrValueLowerW4 = 5;
  public static int attrValueLowerW6 = 30;
  public static int attrValueLowerW7 = 13;
  public static int attrValueLowerW8 = 1;
  public static int attrValueLowerW9 = 53;
  public static int attrValueLowerX = 1;
  public static int attrValueLowerX0 = 6;
  public static int attrValueLowerX1 = 29;
  public static int attrValueLowerX2 = 4;
  public static int attrValueLowerX3;
  public static int attrValueLowerX4 = 6;
  public static int attrValueLowerX6 = 31;
  public static int attrValueLowerX7 = 14;
  public static int attrValueLowerX8 = 2;
  public static int attrValueLowerX9 = 54;
  public static int attrValueLowerY = 2;
  public static int attrValueLowerY0 = 7;
  public static int attrValueLowerY1 = 30;
  public static int attrValueLowerY2 = 5;
  public static int attrValueLowerY3 = 1;
  public static int attrValueLowerY4 = 7;
  public static int attrValueLowerY5;
  public static int attrValueLowerY6 = 32;
  public static int attrValueLowerY7 = 15;
  public static int attrValueLowerY8 = 3;
  public static int attrValueLowerY9 = 55;
  public static int attrValueLowerZ0 = 8;
  public static int attrValueLowerZ1 = 31;
  public static int attrValueLowerZ2 = 6;
  public static int attrValueLowerZ3 = 2;
  public static int attrValueLowerZ4 = 11;
  public static int attrValueLowerZ5 = 1;
  public static int attrValueLowerZ6 = 33;
  public static int attrValueLowerZ7 = 16;
  public static int attrValueLowerZ8 = 4;
  /**
   * This is the last of the int fields. No array below refers to any of them, so moving an int
   * field or an array changes no value.
   */
  public static int attrValueLowerZ9 = 56;

  /**
   * Each array literal becomes a new int[] of exactly the listed length when the class
   * initializes. This one has 29 elements, so positions 0 to 28 are valid and any other index
   * throws ArrayIndexOutOfBoundsException. Its values are in ascending order.
   */
  public static int[] styleableArrayA = {2130903120, 2130903127, 2130903128, 2130903372, 2130903373, 2130903374,
      2130903375, 2130903376, 2130903377, 2130903416, 2130903443, 2130903444, 2130903477, 2130903605, 2130903613,
      2130903619, 2130903620, 2130903624, 2130903644, 2130903669, 2130903798, 2130903946, 2130904002, 2130904022,
      2130904023, 2130904157, 2130904161, 2130904304, 2130904318};
  /**
   * This one-element array has only position 0. Its single value also opens styleableArrayE2,
   * styleableArrayE3 and styleableArrayUpperT5.
   */
  public static int[] styleableArrayB = {16842931};
  public static int[] styleableArrayC = {16843071};
  /**
   * This array has length 0: a loop over it runs zero times and any index throws. It is a
   * different object from styleableArrayZ, though both are empty, so == between them is false
   * while java.util.Arrays.equals is true.
   */
  public static int[] emptyIdArray = new int[0];
  public static int[] styleableArrayE = {2130903120, 2130903127, 2130903287, 2130903605, 2130904161, 2130904318};
  public static int[] styleableArrayF = {2130903508, 2130903651};
  /**
   * Like many arrays here, this one mixes smaller values such as 16842994 with values from
   * 2130903040 upward. The smaller ones come first and the whole array stays in ascending order.
   */
  public static int[] styleableArrayG = {16842994, 2130903193, 2130903196, 2130903786, 2130903787, 2130903942,
      2130904094, 2130904102};
  /**
   * This array has the same six values, in the same order, as styleableArrayUpperW7, but the two
   * are separate objects. Writing an element of one leaves the other unchanged.
   */
  public static int[] styleableArrayH = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
  public static int[] styleableArrayI = {16842960, 16843161};
  /**
   * 16843161 is the last element of styleableArrayI, the first element here, and the only element
   * of styleableArrayUpperX7. The same value sits at a different position in each array, so a
   * position found in one array says nothing about another.
   */
  public static int[] styleableArrayJ = {16843161, 16843849, 16843850, 16843851};
  public static int[] styleableArrayK = {16842964, 16843919, 16844096, 2130903477, 2130903509, 2130903775,
      2130903776, 2130903777, 2130904147};
  public static int[] styleableArrayU = {2130904138, 2130904139, 2130904143, 2130904144};
  public static int[] styleableArrayV = {2130903771, 2130903772, 2130903773};
  public static int[] styleableArrayZ = new int[0];

  /**
   * Several arrays open with the same value, 16842804: styleableArrayUpperC, styleableArrayUpperD,
   * styleableArrayUpperT0, styleableArrayD5, styleableArrayP6, styleableArrayQ6,
   * styleableArrayUpperN9 and styleableArrayUpperS9.
   */
  public static int[] styleableArrayUpperA = {16843033, 2130904127, 2130904301, 2130904302};
  public static int[] styleableArrayUpperB = {16843074, 2130904294, 2130904295, 2130904296};
  public static int[] styleableArrayUpperC = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666,
      16843667};
  public static int[] styleableArrayUpperD = {16842804, 2130903114, 2130903115, 2130903116, 2130903117,
      2130903118, 2130903456, 2130903457, 2130903458, 2130903459, 2130903461, 2130903462, 2130903463, 2130903464,
      2130903481, 2130903545, 2130903581, 2130903590, 2130903696, 2130903779, 2130904212, 2130904267};
  /**
   * This long array is in ascending order throughout, smaller values first, so
   * java.util.Arrays.binarySearch can find a value's position in it. An edit that broke the order
   * would make such a search return wrong positions.
   */
  public static int[] styleableArrayUpperE = {16842839, 16842926, 2130903042, 2130903043, 2130903044, 2130903045,
      2130903046, 2130903047, 2130903048, 2130903049, 2130903050, 2130903051, 2130903052, 2130903053, 2130903054,
      2130903056, 2130903057, 2130903058, 2130903059, 2130903060, 2130903061, 2130903062, 2130903063, 2130903064,
      2130903065, 2130903066, 2130903067, 2130903068, 2130903069, 2130903070, 2130903071, 2130903072, 2130903073,
      2130903074, 2130903079, 2130903086, 2130903087, 2130903088, 2130903089, 2130903112, 2130903166, 2130903185,
      2130903186, 2130903187, 2130903188, 2130903189, 2130903198, 2130903199, 2130903233, 2130903244, 2130903300,
      2130903301, 2130903302, 2130903304, 2130903305, 2130903306, 2130903307, 2130903332, 2130903334, 2130903356,
      2130903387, 2130903434, 2130903439, 2130903440, 2130903446, 2130903451, 2130903468, 2130903469, 2130903473,
      2130903474, 2130903476, 2130903619, 2130903638, 2130903782, 2130903783, 2130903784, 2130903785, 2130903788,
      2130903789, 2130903790, 2130903791, 2130903792, 2130903793, 2130903794, 2130903795, 2130903796, 2130903977,
      2130903978, 2130903979, 2130904001, 2130904003, 2130904031, 2130904033, 2130904034, 2130904035, 2130904060,
      2130904065, 2130904067, 2130904068, 2130904113, 2130904114, 2130904174, 2130904235, 2130904237, 2130904238,
      2130904239, 2130904241, 2130904242, 2130904243, 2130904244, 2130904255, 2130904256, 2130904321, 2130904322,
      2130904324, 2130904325, 2130904372, 2130904387, 2130904388, 2130904389, 2130904390, 2130904391, 2130904392,
      2130904393, 2130904394, 2130904395, 2130904396};
  /**
   * Values 2130903131 to 2130903145 form one block here, but 2130903136 is absent. Positions after
   * the gap are therefore one lower than a plain offset gives: 2130903137 sits at index 6, not 7.
   */
  public static int[] styleableArrayUpperF = {2130903121, 2130903131, 2130903132, 2130903133, 2130903134,
      2130903135, 2130903137, 2130903138, 2130903139, 2130903140, 2130903141, 2130903142, 2130903143, 2130903144,
      2130903145, 2130903621, 2130903622, 2130903856, 2130903953, 2130903955, 2130904370, 2130904371};

  public static int[] styleableArrayLowerC0 = {16843065, 2130903610, 2130903645, 2130903886, 2130904086,
      2130904088, 2130904333, 2130904336, 2130904341};
  public static int[] styleableArrayLowerL0 = {2130903084, 2130903129, 2130903477, 2130903527, 2130903528,
      2130903529, 2130903530, 2130903531, 2130903532, 2130903533, 2130903614, 2130903881, 2130903945, 2130903969,
      2130903971, 2130903972, 2130904045};
  public static int[] styleableArrayLowerM0 = {16843072, 2130903362, 2130903663};
  /**
   * This array has a single element, so reading index 0 is its only valid access.
   */
  public static int[] styleableArrayUpperO0 = {2130903093};
  public static int[] styleableArrayUpperP0 = {2130904029, 2130904083};
  /**
   * This array ends with 2130904072 and 2130904080. That same pair is the whole of
   * styleableArrayV4 and also appears in styleableArrayUpperT0, styleableArrayc7, styleableArrayd7
   * and styleableArrayu8, each time at a different position.
   */
  public static int[] styleableArrayLowerQ0 = {16843039, 16843040, 16843840, 2130903129, 2130903152, 2130903153,
      2130903154, 2130903155, 2130903156, 2130903158, 2130903159, 2130903160, 2130903161, 2130903598, 2130903805,
      2130903806, 2130903807, 2130903969, 2130903971, 2130903972, 2130903975, 2130904072, 2130904080, 2130904085};
  public static int[] styleableArrayUpperQ0 = {16843071, 16843072, 2130903209, 2130903210, 2130903211, 2130903213,
      2130903214, 2130903215, 2130903378, 2130903379, 2130903381, 2130903382, 2130903384};
  public static int[] styleableArrayUpperS0 = {16843016, 2130903230, 2130903231, 2130903232};
  public static int[] styleableArrayUpperT0 = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087,
      16843237, 2130903236, 2130903237, 2130903241, 2130903242, 2130903245, 2130903246, 2130903247, 2130903249,
      2130903250, 2130903251, 2130903252, 2130903253, 2130903254, 2130903255, 2130903260, 2130903261, 2130903262,
      2130903264, 2130903280, 2130903281, 2130903282, 2130903283, 2130903284, 2130903285, 2130903286, 2130903495,
      2130903611, 2130903625, 2130903630, 2130904047, 2130904072, 2130904080, 2130904090, 2130904257, 2130904272};

  public static int[] styleableArrayUpperJ1 = {2130903235, 2130903256, 2130903257, 2130903258, 2130904069,
      2130904103, 2130904105};
  public static int[] styleableArrayUpperK1 = {2130903646, 2130903648, 2130903649};
  public static int[] styleableArrayUpperO1 = {2130903276, 2130903279};
  public static int[] styleableArrayUpperR1 = {2130903277, 2130903836, 2130904070};
  public static int[] styleableArrayUpperV1 = {2130903291, 2130903292, 2130903293, 2130903385, 2130903511,
      2130903512, 2130903513, 2130903514, 2130903515, 2130903516, 2130903517, 2130903518, 2130903526, 2130903592,
      2130903859, 2130904054, 2130904056, 2130904148, 2130904304, 2130904306, 2130904307, 2130904314, 2130904317,
      2130904320};
  public static int[] styleableArrayUpperW1 = {2130903709, 2130903710};
  public static int[] styleableArrayUpperX1 = {16843173, 16843551, 16844359, 2130903094, 2130903692};
  public static int[] styleableArrayUpperY1 = {16843015, 2130903190, 2130903200, 2130903201};
  /**
   * The first 13 values of this array, 16842948 to 16843072, match the start of styleableArrayC2.
   * Then styleableArrayC2 inserts 16843189 and 16843190, so 16843551 is at index 13 here but at
   * index 15 there.
   */
  public static int[] styleableArrayUpperZ1 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999,
      16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554,
      16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
      2130903099, 2130903102, 2130903147, 2130903148, 2130903149, 2130903228, 2130903367, 2130903368, 2130903455,
      2130903561, 2130903562, 2130903563, 2130903564, 2130903565, 2130903566, 2130903567, 2130903568, 2130903569,
      2130903570, 2130903571, 2130903572, 2130903573, 2130903575, 2130903576, 2130903577, 2130903578, 2130903579,
      2130903601, 2130903711, 2130903712, 2130903713, 2130903714, 2130903715, 2130903716, 2130903717, 2130903718,
      2130903719, 2130903720, 2130903721, 2130903722, 2130903723, 2130903724, 2130903725, 2130903726, 2130903727,
      2130903728, 2130903729, 2130903730, 2130903731, 2130903732, 2130903733, 2130903734, 2130903735, 2130903736,
      2130903737, 2130903738, 2130903739, 2130903740, 2130903741, 2130903742, 2130903743, 2130903744, 2130903745,
      2130903746, 2130903747, 2130903748, 2130903749, 2130903750, 2130903751, 2130903752, 2130903753, 2130903754,
      2130903755, 2130903756, 2130903758, 2130903759, 2130903760, 2130903761, 2130903762, 2130903763, 2130903764,
      2130903765, 2130903766, 2130903769, 2130903774, 2130903936, 2130903937, 2130903985, 2130903993, 2130903999,
      2130904024, 2130904025, 2130904026, 2130904344, 2130904346, 2130904348, 2130904377};

  /**
   * This array opens with 16842948 as styleableArrayUpperZ1 does. Its next values, 16842965 to
   * 16842969, differ, so the two arrays disagree from index 1 onward.
   */
  public static int[] styleableArrayA2 = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972,
      16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072,
      16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130903147, 2130903148, 2130903149,
      2130903228, 2130903268, 2130903269, 2130903270, 2130903271, 2130903272, 2130903364, 2130903367, 2130903368,
      2130903561, 2130903562, 2130903563, 2130903564, 2130903565, 2130903566, 2130903567, 2130903568, 2130903569,
      2130903570, 2130903571, 2130903572, 2130903573, 2130903575, 2130903576, 2130903577, 2130903578, 2130903579,
      2130903601, 2130903703, 2130903711, 2130903712, 2130903713, 2130903714, 2130903715, 2130903716, 2130903717,
      2130903718, 2130903719, 2130903720, 2130903721, 2130903722, 2130903723, 2130903724, 2130903725, 2130903726,
      2130903727, 2130903728, 2130903729, 2130903730, 2130903731, 2130903732, 2130903733, 2130903734, 2130903735,
      2130903736, 2130903737, 2130903738, 2130903739, 2130903740, 2130903741, 2130903742, 2130903743, 2130903744,
      2130903745, 2130903746, 2130903747, 2130903748, 2130903749, 2130903750, 2130903751, 2130903752, 2130903753,
      2130903754, 2130903755, 2130903756, 2130903758, 2130903759, 2130903760, 2130903761, 2130903762, 2130903763,
      2130903764, 2130903765, 2130903766, 2130903769, 2130903770, 2130903774};
  /**
   * This is a two-element array, so only indexes 0 and 1 exist.
   */
  public static int[] styleableArrayB2 = {2130903370, 2130903998};
  public static int[] styleableArrayC2 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000,
      16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553,
      16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
      2130903099, 2130903102, 2130903147, 2130903148, 2130903149, 2130903228, 2130903363, 2130903367, 2130903368,
      2130903433, 2130903455, 2130903561, 2130903562, 2130903563, 2130903564, 2130903565, 2130903566, 2130903567,
      2130903568, 2130903569, 2130903570, 2130903571, 2130903572, 2130903573, 2130903575, 2130903576, 2130903577,
      2130903578, 2130903579, 2130903601, 2130903711, 2130903712, 2130903713, 2130903714, 2130903715, 2130903716,
      2130903717, 2130903718, 2130903719, 2130903720, 2130903721, 2130903722, 2130903723, 2130903724, 2130903725,
      2130903726, 2130903727, 2130903728, 2130903730, 2130903731, 2130903732, 2130903733, 2130903734, 2130903735,
      2130903736, 2130903737, 2130903738, 2130903739, 2130903740, 2130903741, 2130903742, 2130903743, 2130903744,
      2130903745, 2130903746, 2130903747, 2130903748, 2130903749, 2130903750, 2130903751, 2130903753, 2130903754,
      2130903755, 2130903756, 2130903758, 2130903759, 2130903760, 2130903761, 2130903762, 2130903763, 2130903764,
      2130903765, 2130903766, 2130903769, 2130903774, 2130903936, 2130903937, 2130903985, 2130903993, 2130903999,
      2130904026, 2130904346, 2130904348};
  public static int[] styleableArrayD2 = {2130903691, 2130904146};
  public static int[] styleableArrayE2 = {16842931, 2130903706, 2130903707, 2130903708, 2130903757, 2130903767,
      2130903768};
  /**
   * Apart from the first element and the last one, the values run in a near-continuous block from
   * 2130903410 to 2130903419, with 2130903416 absent.
   */
  public static int[] styleableArrayF2 = {2130903110, 2130903410, 2130903411, 2130903412, 2130903413, 2130903414,
      2130903415, 2130903417, 2130903418, 2130903419, 2130903883};
  public static int[] styleableArrayG2 = {2130903107, 2130903108, 2130903146, 2130903299, 2130903460, 2130903597,
      2130904112, 2130904278};
  /**
   * Its only value, 2130903477, also appears in styleableArrayA, styleableArrayK,
   * styleableArrayI2, styleableArrayS2, styleableArrayW3, styleableArrayP6 and
   * styleableArrayUpperJ7, among others.
   */
  public static int[] styleableArrayH2 = {2130903477};
  public static int[] styleableArrayI2 = {2130903290, 2130903477, 2130903519, 2130903520, 2130903611, 2130904090,
      2130904095};
  public static int[] styleableArrayP2 = {2130903150, 2130903151};
  public static int[] styleableArrayS2 = {16842766, 2130903129, 2130903130, 2130903165, 2130903477, 2130903495,
      2130903534, 2130903535, 2130903611, 2130903623, 2130903858, 2130904020, 2130904047, 2130904072, 2130904080,
      2130904090, 2130904364};

  /**
   * Its single value is also the first element of styleableArrayP2, where 2130903151 follows at
   * index 1.
   */
  public static int[] styleableArrayUpperI2 = {2130903150};
  public static int[] styleableArrayUpperK2 = {2130903680, 2130903780};
  public static int[] styleableArrayUpperL2 = {2130903582, 2130903583, 2130903584, 2130903585, 2130903586,
      2130903587, 2130903588};
  public static int[] styleableArrayUpperM2 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903580,
      2130903589, 2130903590, 2130903591, 2130904353};
  public static int[] styleableArrayUpperN2 = {16843017, 16843264, 2130903594};
  /**
   * styleableArrayUpperS2 holds this array's values without the middle one. So 16842961 is at
   * index 2 here but at index 1 there.
   */
  public static int[] styleableArrayUpperR2 = {16842755, 16842960, 16842961};
  public static int[] styleableArrayUpperS2 = {16842755, 16842961};
  public static int[] styleableArrayUpperT2 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172,
      16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
  public static int[] styleableArrayUpperU2 = {16843173, 16844052};
  public static int[] styleableArrayUpperV2 = {2130903096, 2130903162, 2130903184, 2130903386, 2130903407,
      2130903639, 2130903640, 2130903641, 2130903642, 2130903967, 2130904049, 2130904050, 2130904051, 2130904379};
  public static int[] styleableArrayUpperW2 = {2130903805, 2130903806, 2130903807, 2130903969, 2130903971,
      2130903972, 2130903975};
  /**
   * This array starts with ten consecutive values, 16843551 to 16843560, then 16843770, 16843840
   * and the larger values in ascending order.
   */
  public static int[] styleableArrayUpperX2 = {16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
      16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130903409, 2130903596, 2130903936, 2130903938,
      2130904344, 2130904346, 2130904348};
  /**
   * This array and styleableArrayA3 agree at indexes 0 to 15. At index 16 this array holds
   * 2130904381 while styleableArrayA3 holds 2130904380, and the tails stay shifted by one from
   * there to index 20.
   */
  public static int[] styleableArrayUpperY2 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558,
      16843559, 16843560, 16843770, 16843840, 2130903409, 2130903596, 2130903936, 2130903938, 2130904346,
      2130904348, 2130904381, 2130904382, 2130904383, 2130904384, 2130904385};
  public static int[] styleableArrayUpperZ2 = {2130903409, 2130903455, 2130903596, 2130903689, 2130903938,
      2130903985, 2130903987, 2130903988, 2130903989, 2130903990, 2130904106, 2130904346};

  public static int[] styleableArrayA3 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
      16843560, 16843770, 16843840, 2130903409, 2130903596, 2130903936, 2130903938, 2130904346, 2130904348,
      2130904380, 2130904381, 2130904382, 2130904383, 2130904384};
  public static int[] styleableArrayB3 = {2130903596, 2130903938, 2130903939, 2130903940, 2130903956, 2130903958,
      2130903959, 2130904350, 2130904351, 2130904352, 2130904374, 2130904375, 2130904376};
  /**
   * This array shares the long block 2130903711 to 2130903774 with styleableArrayUpperZ1,
   * styleableArrayA2 and styleableArrayC2. Here, though, 2130903745 is absent, so later values sit
   * one position earlier than a plain offset gives.
   */
  public static int[] styleableArrayC3 = {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
      16843701, 16843702, 2130903147, 2130903148, 2130903149, 2130903228, 2130903367, 2130903368, 2130903601,
      2130903711, 2130903712, 2130903713, 2130903714, 2130903715, 2130903716, 2130903717, 2130903718, 2130903719,
      2130903720, 2130903721, 2130903722, 2130903723, 2130903724, 2130903725, 2130903726, 2130903727, 2130903728,
      2130903729, 2130903730, 2130903731, 2130903732, 2130903733, 2130903734, 2130903735, 2130903736, 2130903737,
      2130903738, 2130903739, 2130903740, 2130903741, 2130903742, 2130903743, 2130903744, 2130903746, 2130903747,
      2130903748, 2130903749, 2130903750, 2130903751, 2130903752, 2130903753, 2130903754, 2130903755, 2130903756,
      2130903758, 2130903759, 2130903760, 2130903761, 2130903762, 2130903763, 2130903764, 2130903765, 2130903766,
      2130903769, 2130903774, 2130903857, 2130903861, 2130903885, 2130903889};
  public static int[] styleableArrayD3 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130903444,
      2130903449, 2130903879, 2130904089};
  public static int[] styleableArrayE3 = {16842931, 16842996, 16842997, 16843137};
  public static int[] styleableArrayF3 = {2130903643, 2130903647};
  public static int[] styleableArrayI3 = {16843436, 16843437};
  public static int[] styleableArrayJ3 = {2130903122, 2130903123, 2130903124, 2130903125};
  public static int[] styleableArrayO3 = {2130903808, 2130903809, 2130903810, 2130903811, 2130903812, 2130903813};
  public static int[] styleableArrayP3 = {16843296, 16843916, 2130904098, 2130904099, 2130904100, 2130904101};
  /**
   * The four values 16843191 to 16843194 sit at indexes 1 to 4 here, but at indexes 0 to 3 in
   * styleableArrayF4.
   */
  public static int[] styleableArrayW3 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130903129,
      2130903130, 2130903395, 2130903477, 2130903624, 2130903626, 2130903627, 2130903628, 2130903631, 2130903632,
      2130904047, 2130904072, 2130904080, 2130904149, 2130904150, 2130904319};

  public static int[] styleableArrayUpperR3 = {16842766, 2130903234, 2130904069, 2130904105};
  public static int[] styleableArrayUpperW3 = {16843277, 2130903420, 2130903421, 2130903422, 2130903423,
      2130903952, 2130904032, 2130904401, 2130904402, 2130904403};

  public static int[] styleableArrayF4 = {16843191, 16843192, 16843193, 16843194, 2130903661, 2130903673,
      2130903674, 2130903681, 2130903682, 2130903686};
  public static int[] styleableArrayQ4 = {16843237, 2130903212, 2130903236, 2130903238, 2130903239, 2130903240,
      2130903241, 2130904047, 2130904072, 2130904080, 2130904140, 2130904149, 2130904150};

  /**
   * This array opens with 16843015 and 2130903190, as styleableArrayUpperY1 does. Both elements of
   * styleableArrayS4 and the single element of styleableArraya8 also appear here.
   */
  public static int[] styleableArrayB4 = {16843015, 2130903190, 2130903192, 2130903194, 2130903195, 2130903200,
      2130903227, 2130903243, 2130903498, 2130903505, 2130904366};
  public static int[] styleableArrayM4 = {2130904141, 2130904142};
  public static int[] styleableArrayN4 = {2130903445, 2130903447, 2130903448, 2130903450, 2130903697};

  public static int[] styleableArrayS4 = {2130903200, 2130904366};

  /**
   * This array holds just the recurring pair, 2130904072 at index 0 and 2130904080 at index 1.
   */
  public static int[] styleableArrayV4 = {2130904072, 2130904080};
  public static int[] styleableArrayY4 = {2130904281, 2130904282, 2130904283, 2130904337, 2130904338, 2130904339};
  /**
   * This array and styleableArrayD5 differ only at index 0; both end with 16844159 and 2130903779.
   */
  public static int[] styleableArrayZ4 = {16843958, 16844159, 2130903779};

  public static int[] styleableArrayD5 = {16842804, 16844159, 2130903779};
  public static int[] styleableArrayH5 = {2130903278, 2130903690};
  public static int[] styleableArrayI5 = {2130903799, 2130903801, 2130903945, 2130904158, 2130904305};
  public static int[] styleableArrayO5 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
  /**
   * This array has 23 elements in ascending order, with 13 smaller values followed by 10 values
   * from 2130903055 upward.
   */
  public static int[] styleableArrayP5 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231,
      16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130903055, 2130903075, 2130903077, 2130903095,
      2130903371, 2130903631, 2130903632, 2130903954, 2130904087, 2130904327};
  public static int[] styleableArrayQ5 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057,
      2130904019, 2130904151};
  /**
   * This array holds six consecutive values, 2130903890 to 2130903895, so each index equals the
   * value minus 2130903890.
   */
  public static int[] styleableArrayR5 = {2130903890, 2130903891, 2130903892, 2130903893, 2130903894, 2130903895};
  public static int[] styleableArrayS5 = {2130903099, 2130903102, 2130903455, 2130903935, 2130903937, 2130903985,
      2130904024, 2130904025, 2130904026, 2130904346};
  public static int[] styleableArrayT5 = {2130903957, 2130903960};
  public static int[] styleableArrayU5 = {2130903105, 2130903408, 2130903703, 2130903896, 2130903936, 2130904091};
  public static int[] styleableArrayV5 = {2130903424, 2130903704};
  public static int[] styleableArrayW5 = {2130904209, 2130904210, 2130904211};
  public static int[] styleableArrayX5 = {16843093, 16843097, 16843173, 2130903804, 2130904072};

  public static int[] styleableArrayUpperD5 = {2130903129, 2130903477, 2130903659, 2130903660, 2130903665,
      2130903666, 2130903670, 2130903671, 2130903672, 2130903684, 2130903685, 2130903686, 2130903695, 2130903880};
  public static int[] styleableArrayUpperS5 = {2130903604, 2130903668, 2130903882, 2130903969, 2130903975};
  /**
   * This array begins with 16842931 like styleableArrayB and ends with 2130904328. It is in
   * ascending order, with the smaller values occupying indexes 0 to 3.
   */
  public static int[] styleableArrayUpperT5 = {16842931, 16842964, 16842973, 16843039, 2130903168, 2130903447,
      2130903448, 2130903466, 2130903477, 2130903604, 2130903660, 2130903662, 2130903664, 2130903665, 2130903666,
      2130903667, 2130903672, 2130903673, 2130903674, 2130903675, 2130903676, 2130903677, 2130903678, 2130903679,
      2130903683, 2130903686, 2130903687, 2130903880, 2130904072, 2130904080, 2130904152, 2130904153, 2130904154,
      2130904155, 2130904328};

  public static int[] styleableArrayB6 = {2130903275, 2130904208};
  public static int[] styleableArrayC6 = {2130903111, 2130903452, 2130903453, 2130903454, 2130903778, 2130903853,
      2130903860, 2130903941, 2130903950, 2130903962, 2130904048, 2130904121, 2130904122, 2130904123, 2130904124,
      2130904125, 2130904329, 2130904330, 2130904331};
  public static int[] styleableArrayD6 = {16843126, 16843465, 2130903966};
  public static int[] styleableArrayE6 = {2130904137};
  public static int[] styleableArrayF6 = {16842972, 16843551, 2130903745, 2130903936, 2130904377};
  public static int[] styleableArrayG6 = {2130903836};
  public static int[] styleableArrayI6 = {2130903887, 2130904369};
  public static int[] styleableArrayJ6 = {2130903968, 2130903974};
  public static int[] styleableArrayK6 = {16842948, 16842987, 16842993, 2130903538, 2130903539, 2130903540,
      2130903541, 2130903542, 2130903705, 2130904046, 2130904111, 2130904128};
  public static int[] styleableArrayL6 = {2130903653};
  public static int[] styleableArrayN6 = {2130903157};
  public static int[] styleableArrayP6 = {16842804, 16843087, 16843088, 2130903425, 2130903427, 2130903477,
      2130903593, 2130903612, 2130903945, 2130904149, 2130904150, 2130904303};
  public static int[] styleableArrayQ6 = {16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364,
      2130903100, 2130903101, 2130903113, 2130903280, 2130903361, 2130903426, 2130903600, 2130903604, 2130903612,
      2130903633, 2130903702, 2130904027, 2130904028, 2130904057, 2130904058, 2130904059, 2130904156, 2130904165,
      2130904365, 2130904378};
  /**
   * This array holds ten values from 2130903390 to 2130903400 with 2130903395 absent. So
   * 2130903396 sits at index 5 rather than 6.
   */
  public static int[] styleableArrayR6 = {2130903390, 2130903391, 2130903392, 2130903393, 2130903394, 2130903396,
      2130903397, 2130903398, 2130903399, 2130903400};

  public static int[] styleableArrayc7 = {2130903378, 2130903379, 2130903380, 2130903381, 2130903382, 2130903383,
      2130903384, 2130904072, 2130904080, 2130904149, 2130904150};
  public static int[] styleableArrayd7 = {16843039, 16843040, 16843840, 2130903129, 2130903152, 2130903389,
      2130904072, 2130904080};
  /**
   * This array has 25 elements. Five smaller values sit at indexes 0 to 4, and the rest follow in
   * ascending order from 2130903602.
   */
  public static int[] styleableArrayj7 = {16842766, 16842788, 16843078, 16843486, 16843487, 2130903602,
      2130903603, 2130903693, 2130903694, 2130903888, 2130904279, 2130904280, 2130904284, 2130904285, 2130904286,
      2130904291, 2130904292, 2130904293, 2130904297, 2130904298, 2130904299, 2130904333, 2130904334, 2130904335,
      2130904340};
  public static int[] styleableArrayUpperI7 = {2130904108, 2130904109, 2130904110};
  public static int[] styleableArrayUpperJ7 = {16843039, 2130903076, 2130903103, 2130903126, 2130903129,
      2130903130, 2130903477, 2130903854, 2130904072, 2130904080};
  public static int[] styleableArrayUpperU7 = {16842930, 16843126, 16843131, 16843362, 2130904002};
  public static int[] styleableArrayUpperV7 = {16842960, 2130903369};
  public static int[] styleableArrayUpperW7 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
  /**
   * This one-element array holds 16843161, which also appears at the end of styleableArrayI and at
   * the start of styleableArrayJ.
   */
  public static int[] styleableArrayUpperX7 = {16843161};
  public static int[] styleableArrayUpperY7 = {2130903428};
  public static int[] styleableArrayUpperZ7 = {16843044, 16843045, 16843074, 2130904093, 2130904120, 2130904170,
      2130904171, 2130904175, 2130904287, 2130904288, 2130904289, 2130904332, 2130904342, 2130904343};

  /**
   * Its only value is the last element of both styleableArrayB4 and styleableArrayS4.
   */
  public static int[] styleableArraya8 = {2130904366};
  public static int[] styleableArrayc8 = {16842754, 16842994, 16843087};
  /**
   * This array has 27 ascending values from 2130904178 to 2130904206, with 2130904200 and
   * 2130904203 absent. Index 21 holds 2130904199 and index 22 holds 2130904201.
   */
  public static int[] styleableArrayd8 = {2130904178, 2130904179, 2130904180, 2130904181, 2130904182, 2130904183,
      2130904184, 2130904185, 2130904186, 2130904187, 2130904188, 2130904189, 2130904190, 2130904191, 2130904192,
      2130904193, 2130904194, 2130904195, 2130904196, 2130904197, 2130904198, 2130904199, 2130904201, 2130904202,
      2130904204, 2130904205, 2130904206};
  public static int[] styleableArraye8 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105,
      16843106, 16843107, 16843108, 16843692, 16844165, 2130903581, 2130903590, 2130904212, 2130904267};
  public static int[] styleableArrays8 = {2130904262};

  /**
   * This is a long ascending array: seven smaller values come first, then values from 2130903173
   * to 2130904164. The pair 2130904072 and 2130904080 sits near its end.
   */
  public static int[] styleableArrayu8 = {16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098,
      2130903173, 2130903174, 2130903175, 2130903176, 2130903177, 2130903178, 2130903179, 2130903180, 2130903181,
      2130903182, 2130903183, 2130903401, 2130903402, 2130903403, 2130903404, 2130903405, 2130903406, 2130903485,
      2130903486, 2130903487, 2130903488, 2130903489, 2130903490, 2130903491, 2130903492, 2130903499, 2130903500,
      2130903501, 2130903502, 2130903503, 2130903504, 2130903506, 2130903507, 2130903510, 2130903606, 2130903607,
      2130903608, 2130903609, 2130903615, 2130903616, 2130903617, 2130903618, 2130903980, 2130903981, 2130903982,
      2130903983, 2130903984, 2130903995, 2130903996, 2130903997, 2130904016, 2130904017, 2130904018, 2130904072,
      2130904080, 2130904130, 2130904131, 2130904132, 2130904133, 2130904134, 2130904135, 2130904136, 2130904162,
      2130904163, 2130904164};

  public static int[] styleableArrayUpperN9 = {16842804, 2130903493, 2130903494};
  /**
   * The six values 2130903372 to 2130903377 sit at indexes 5 to 10 here but at indexes 3 to 8 in
   * styleableArrayA.
   */
  public static int[] styleableArrayUpperR9 = {16842927, 16843072, 2130903191, 2130903288, 2130903289, 2130903372,
      2130903373, 2130903374, 2130903375, 2130903376, 2130903377, 2130903798, 2130903800, 2130903855, 2130903880,
      2130903943, 2130903944, 2130904002, 2130904157, 2130904159, 2130904160, 2130904304, 2130904308, 2130904309,
      2130904310, 2130904311, 2130904312, 2130904313, 2130904315, 2130904316};
  public static int[] styleableArrayUpperS9 = {16842804, 16842904, 16842965, 16842998, 16843071, 16843072,
      16843087, 2130903129};

  /**
   * The first eleven values here also appear in styleableArrayUpperX2, where they sit one position
   * later because 16843551 comes first there.
   */
  public static int[] styleableArrayba = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558,
      16843559, 16843560, 16843770, 16843840, 2130904344};
  public static int[] styleableArrayca = {16842960, 2130903119, 2130903365, 2130903366, 2130903471, 2130903704,
      2130903933, 2130903985, 2130904129, 2130904345, 2130904347};
  public static int[] styleableArrayda = {2130903369, 2130904041, 2130904042, 2130904043, 2130904044};
  public static int[] styleableArrayea = {16842752, 16842970, 2130903970, 2130903973, 2130904277};
  public static int[] styleableArrayfa = {16842964, 2130903129, 2130903130};
  /**
   * Its single value, 16842948, is the first element of styleableArrayUpperZ1, styleableArrayA2,
   * styleableArrayC2, styleableArrayC3 and styleableArrayK6.
   */
  public static int[] styleableArrayga = {16842948};
  /**
   * This is the last array. Its first value, 16842960, is also the first element of
   * styleableArrayI, styleableArrayca and styleableArrayUpperV7.
   */
  public static int[] styleableArrayha = {16842960, 16842994, 16842995};
}
