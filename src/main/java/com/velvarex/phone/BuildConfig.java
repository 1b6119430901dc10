package com.velvarex.phone;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.velvarex.velvarex";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 2101;
  public static final String VERSION_NAME = "2.0.1";
  public static final String LICENCE_API = "https://licence.example/api/v1";
  public static final String LICENCE_MODULUS = "9HHKJzhcLxehmB4MYyOgU97xwMSuoxEQu9wR7dIVkGtV7tm4259xkPqpwIx/JuVQmgBSVyL+LIloUGK+YuwRBJzBOMh6QmB621jMXnLbNDcd9l606GS7oTXBFNkumo743x2+7silYkGxn49YIdVQ+80vyTUCvnlouXuL6oV5RpDYq3se9fVmnNqRkRtxCx6OdvUTqaFq/0nrKj7v7hrHlPJB4OEwoID+oeWrLeV9tfXxUU0ERv4l4yeBFLxVLozTuOOtNimBgCZ2R36fgnndUC/eWMDyAKrCLhsjW5+kU786mwgU6Fcj7rlfk4PiCHrgvIXYfecNt9khLr4qgpw4tI==";
}
