/*
 * Holds a three-part major.minor.build version and converts it between dotted text, bytes and a
 * packed int. The String constructor splits on dots. parse reads the first three digit runs of a
 * byte range, and compare reads a string the same way before returning a signed difference. toInt
 * and the int constructor pack and unpack eight bits per part.
 */
package com.elvalio.itelmobiledialer.util;

public class Version {

  public int major = 0;
  public int minor = 0;
  public int build = 0;

  public Version() {
    major = 0;
    minor = 0;
    build = 0;
  }

  public Version(String str) {
    // A missing part throws inside the try and is only printed: "1.2" leaves major 1, minor 2 and
    // build 0. A non-number stops parsing at that part.
    String[] s = str.split("\\.");
    try {
      major = Integer.parseInt(s[0]);
      minor = Integer.parseInt(s[1]);
      build = Integer.parseInt(s[2]);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public Version(int version) {
    // Each part is one byte of the int, so 0x010203 gives 1.2.3; bits above the low 24 are
    // dropped.
    major = (version >> 16) & 0xff;
    minor = (version >> 8) & 0xff;
    build = (version >> 0) & 0xff;
  }

  public void init() {
    major = 0;
    minor = 0;
    build = 0;
  }

  public int compare(String str) {
    int final_result;
    int[] parsed1 = new int[3];
    int i;

    i = 0;

    // Skips any non-digits, then reads the following digit run, so "v2.5.1" reads major 2.
    while (str.length() > i && ((str.charAt(i) < '0') || (str.charAt(i) > '9'))) {
      i++;
    }
    while (str.length() > i && ((str.charAt(i) >= '0') && (str.charAt(i) <= '9'))) {
      parsed1[0] = parsed1[0] * 10 + str.charAt(i) - '0';
      i++;
    }

    // Returns at the first part that differs: this 2.3.0 against "2.5.1" gives 3 - 5 = -2. A
    // positive result means this version is higher, and 0 means all three parts match.
    if (major != parsed1[0]) {
      final_result = major - parsed1[0];
    } else {
      // minor
      while (str.length() > i && ((str.charAt(i) < '0') || (str.charAt(i) > '9'))) {
        i++;
      }
      while (str.length() > i && ((str.charAt(i) >= '0') && (str.charAt(i) <= '9'))) {
        parsed1[1] = parsed1[1] * 10 + str.charAt(i) - '0';
        i++;
      }

      if (minor != parsed1[1]) {
        final_result = minor - parsed1[1];
      } else {
        // build
        while (str.length() > i && ((str.charAt(i) < '0') || (str.charAt(i) > '9'))) {
          i++;
        }
        while (str.length() > i && ((str.charAt(i) >= '0') && (str.charAt(i) <= '9'))) {
          parsed1[2] = parsed1[2] * 10 + str.charAt(i) - '0';
          i++;
        }

        final_result = build - parsed1[2];
      }
    }

    return final_result;
  }

  public void parse(byte[] str, int str_offset, int len) {
    int i = str_offset;
    while (i < str_offset + len && ((str[i] < '0') || (str[i] > '9'))) {
      i++;
    }
    major = 0;
    // Bytes are compared as signed values, so bytes above 127 are negative and skipped as
    // non-digits.
    while (i < str_offset + len && ((str[i] >= '0') && (str[i] <= '9'))) {
      major = major * 10 + str[i] - '0';
      i++;
    }

    while (i < str_offset + len && ((str[i] < '0') || (str[i] > '9'))) {
      i++;
    }
    minor = 0;
    while (i < str_offset + len && ((str[i] >= '0') && (str[i] <= '9'))) {
      minor = minor * 10 + str[i] - '0';
      i++;
    }

    while (i < str_offset + len && ((str[i] < '0') || (str[i] > '9'))) {
      i++;
    }
    build = 0;
    while (i < str_offset + len && ((str[i] >= '0') && (str[i] <= '9'))) {
      build = build * 10 + str[i] - '0';
      i++;
    }
  }

  @Override
  public String toString() {
    return String.valueOf(major) + "." + String.valueOf(minor) + "." + String.valueOf(build);
  }

  public int toInt() {
    // Inverse of the int constructor while each part is below 256; larger minor or build values
    // overlap the part above.
    return (major << 16) | (minor << 8) | build;
  }
}
