package com.briverex.sms.ssrp;

/**
 * <p>Title: 解析MO消息</p>
 */
public interface SMReceiver {
  /**
   * 处理状态报告
   * @param seq 序列
   * @return boolean 处理成功？
   */
  public boolean onReceiveReport(int seq);

  /**
   * 处理接收失败
   * @param seq 序列
   * @param sz_error_info 错误信息
   * @return boolean 处理成功？
   */
  public boolean onReceiveFail(int seq, String sz_error_info);

  /**
   * 处理同步消息应答
   * @param seq 序列
   * @return boolean 处理成功？
   */
  public boolean onReceiveAnswer(int seq);

  /**
   * 处理到达的MO
   * @param sm 消息对象
   * @return boolean 处理成功？
   */
  public boolean onReceiveSM(Message sm);
}
