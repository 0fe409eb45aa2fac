/*
 * Manages lecturers whose long text is kept in a separate Content record linked by contentId.
 * Creating a lecturer saves the Content first and stores its id on the lecturer. Updating reads
 * the stored lecturer to find that Content, then rewrites both rows in one transaction. Paging is
 * ordered by create_time.
 */
package com.cyvedex.course.service;

import com.simple.mybatis.Page;
import com.cyvedex.base.domain.Content;
import com.cyvedex.base.service.ContentService;
import com.cyvedex.course.domain.Lecturer;
import com.cyvedex.course.persistence.LecturerMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.web.util.GuidGenerator;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class LecturerService extends BaseService<Lecturer> {
    @Autowired
    private LecturerMapper lecturerMapper;
    @Autowired
    private ContentService contentService;

    @Override
    public CrudMapper<Lecturer> getMapper() {
        return lecturerMapper;
    }

    public Lecturer get(String id) {
        return lecturerMapper.selectLecturerById(id);
    }

    @Override
    @Transactional
    public int insert(Lecturer lecturer) {
        //保存内容
        Content content = new Content();
        content.setId(GuidGenerator.generate());
        content.setContent(lecturer.getContent());
        contentService.insert(content);
        //保存讲师
        lecturer.setContentId(content.getId());
        super.insert(lecturer);
        return 1;
    }

    @Override
    public List<Lecturer> selectPage(Page page) {
        page.orderBy("create_time");
        return super.selectPage(page);
    }

    public Lecturer selectLecturerById(String id) {
        return lecturerMapper.selectLecturerById(id);
    }

    @Transactional
    public void updateLecturer(Lecturer lecturer) {
        lecturer.setUpdateTime(new Date());
        // The contentId comes from the stored row rather than from the argument, so the argument
        // need not carry it.
        Lecturer vo = lecturerMapper.selectById(lecturer.getId());
        Content content = contentService.selectById(vo.getContentId());
        content.setContent(lecturer.getContent());
        super.updateSelective(lecturer);
        contentService.updateSelective(content);
    }
}
