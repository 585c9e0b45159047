/*
 * Loads a sectioned name=value configuration resource and pushes its settings into static setters
 * on Constants. The constructor does the whole read. Each line is either a bracketed section
 * header, which sets the current section, or a candidate setting, which readOneParameter routes by
 * section name to the encrypt or proxy handler. Other sections, lines without '=' and unknown keys
 * are ignored. A missing resource prints a warning and leaves Constants as it was; any other read
 * error is swallowed.
 */
package com.briverex.sms.ssrp;

import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

/**
 * <p>Title: 配置文件</p>
 *
 * <p>Description: 该类读取配置文件，并为系统提供一个统一的静态参数来源。</p>
 */
public class SSRPConfig {

  /**
   * Resolved with Class.getResource: a relative name is looked up beside this class's package and
   * a name starting with '/' from the classpath root.
   */
  private String confFileName = Constants.SSRP_CONF;
  // 配置文件名

  private String m_section_name;
  // 配置文件分类
  private boolean m_is_new_block = true;
  // 配置文件内层块

  public SSRPConfig() {
    // Building an instance is what applies the settings; each new instance reads the resource and
    // sets the values again.
    readParameters();
  }

  /**
   * 读取所有的系统参数
   */
  private void readParameters() {
    InputStream is = null;
    String line;
    URL url = null;

    try {

      url = this.getClass().getResource(confFileName);
      if (url == null) {
        throw new FileNotFoundException(confFileName);
      }
      is = url.openStream();

      // readLine returns null once the stream reports no bytes available, which ends the loop.
      while ( (line = readLine(is)) != null) {
        line = line.trim();
        // For a line such as "[Proxy]" the section name becomes "Proxy"; it is compared in lower
        // case later, so the case of the header does not matter.
        if (line.startsWith("[") && line.endsWith("]")) {
          m_section_name = line.substring(1, line.length() - 1);
          m_is_new_block = true;
        }
        else {
          // Blank lines and any other text land here too; without an '=' they produce an empty
          // name and are dropped.
          readOneParameter(line);
        }
      }

    }
    catch (FileNotFoundException e) {
      System.out.println("警告：无法找到配置文件，系统将使用缺省配置！");

    }
    catch (Exception e) {
    }
    finally {
      // The stream is closed on every path, and a failure while closing is ignored.
      try {
        if (is != null) {
          is.close();
        }
      }
      catch (Exception ce) {
      }
    }
  }

  /**
   * 读取一定的配置参数
   *
   * @param line 行字符串
   */
  public void readOneParameter(String line) {
    // Both parts are trimmed, so " port = 1080 " yields name "port" and value "1080".
    String name = getConfigName(line).trim();
    String value = getConfigValue(line).trim();

    // A line before the first section header belongs to no section and is ignored too.
    if (name == null || name.length() == 0 || m_section_name == null) {
      return;
    }

    // 按所在分类设置参数
    if (m_section_name.toLowerCase().equals("encrypt")) {
      this.setEncryptInfo(name, value);
    }
    else if (m_section_name.toLowerCase().equals("proxy")) {
      this.setProxyInfo(name, value);
    }
  }

  /**
   * 设置加密参数
   * @param name 名称
   * @param value 值
   */
  private void setEncryptInfo(String name, String value) {
    if (name == null || name.length() == 0) {
      return;
    }

    // Boolean.valueOf gives true only for "true" in any case; any other value, including an empty
    // one, sets false.
    if (name.toLowerCase().equals("isrequireencrypt")) {
      Constants.setIsRequireEncrypt(Boolean.valueOf(value)); //是否加密
    }
  }

  /**
   * 设置代理参数
   * @param name 名称
   * @param value 值
   */
  private void setProxyInfo(String name, String value) {
    if (name == null || name.length() == 0) {
      return;
    }

    // Keys are matched case-insensitively, so "Type" and "TYPE" both reach the proxy type setter.
    if (name.toLowerCase().equals("isrequireauth")) {
      Constants.setIsRequireAuth(Boolean.valueOf(value)); //是否需要认证
    }
    else if (name.toLowerCase().equals("type")) {
      // A value that is not a short is reported and skipped, and reading goes on.
      try {
        Constants.setProxyType(Short.parseShort(value)); //代理类型
      }
      catch (NumberFormatException e) {
        System.out.println("警告：代理类型[" + value + "]无效，已忽略！");
      }
    }
    else if (name.toLowerCase().equals("address")) {
      // Address, port, user name, password and host list are handed over as raw strings; the port
      // is not parsed here.
      Constants.setProxyAddress(value); //代理地址
    }
    else if (name.toLowerCase().equals("port")) {
      Constants.setProxyPort(value); //代理端口
    }
    else if (name.toLowerCase().equals("username")) {
      Constants.setProxyUsername(value); //代理用户名
    }
    else if (name.toLowerCase().equals("password")) {
      Constants.setProxyPassword(value); //代理密码
    }
    else if (name.toLowerCase().equals("remotehostlist")) {
      Constants.setRemoteHostList(value); //远程主机列表
    }
  }

  /**
   * 一次读一行
   *
   * @param is InputStream
   * @return String
   */
  private static String readLine(InputStream is) {
    // A new DataInputStream wraps the same stream on every call and reads one byte at a time until
    // CR or LF. The delimiter is consumed, so a CRLF pair yields an extra empty line for the LF.
    DataInputStream dis = new DataInputStream(is);

    Vector line = new Vector(15);
    try {
      if (dis.available() == 0) {
        return null;
      }

      while (dis.available() > 0) {
        byte b = dis.readByte();
        if (b == '\r' || b == '\n') {
          break;
        }
        line.addElement(new Byte(b));
      }

      // The collected bytes are decoded with the platform default charset.
      byte[] results = new byte[line.size()];
      for (int i = 0; i < results.length; i++) {
        results[i] = ( (Byte) line.elementAt(i)).byteValue();
      }

      return (new String(results));
    }
    catch (Exception e) {
      // Any read error is reported as end of input, so readParameters stops reading at that point.
      return null;
    }
  }

  /**
   * 获取行中的配置名称
   *
   * @param lineString 行字符串
   * @return 配置名称
   */
  private String getConfigName(String lineString) {
    String name = "";

    // The split is at the first '=', so "a=b=c" gives name "a" and value "b=c"; a line with no '='
    // gives "".
    if (lineString.lastIndexOf("=") != -1) {
      name = lineString.substring(0, lineString.indexOf("="));
    }

    return name;

  }

  /**
   * 获取行中的配置值
   *
   * @param lineString 行字符串
   * @return 配置值
   */
  private String getConfigValue(String lineString) {
    String value = "";

    if (lineString.lastIndexOf("=") != -1) {
      // Everything after the first '=' is the value, so a value may itself contain '='.
      value = lineString.substring(lineString.indexOf("=") + 1);
    }
    return value;
  }
}
